// Stand-in for the SWIG JNI class of the Cytalin liveness SDK, whose native library
// (libfacial_action.so) cannot be had. Native objects are plain Java objects kept under long
// handles. The session does simple work on the NV21 frames it is given: it measures brightness,
// contrast and motion of the face box (luma plane), and counts an action as done after enough frames
// that fit it (the prestart action 50: a steady, well-lit face; every other action: movement in the
// face box). The thresholds come from face_model.properties in the unpacked model directory. The
// verification package is the Base64 of a JSON text (no encryption).
package com.cytalin.face.livenessdetectorsdk.nativecode.session_manager;

import android.graphics.Bitmap;
import android.util.Base64;

import face.liveness.nativebridge.CapturedFrame;
import face.liveness.nativebridge.ImageVector;
import face.liveness.nativebridge.ImageVerifyConf;
import face.liveness.nativebridge.LivenessSessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class liveness_session_manager_android_wrapperJNI {

    /** Session states reported by AppendFrame. */
    static final int SESSION_RUNNING = 1, SESSION_PASSED = 2, SESSION_FAILED = 3, SESSION_TIMEOUT = 4;
    /** Action result states. */
    static final int ACTION_RUNNING = 0, ACTION_PASSED = 1, ACTION_FAILED = 2, ACTION_TIMEOUT = 3;
    /** Error codes of the current frame (errorCodeOfInAction). */
    static final int ERR_NO_IMAGE = 1, ERR_TOO_DARK = 2, ERR_TOO_BRIGHT = 3, ERR_LOW_CONTRAST = 4,
            ERR_MOVING = 5, ERR_NO_MOVEMENT = 6;
    /** The prestart action: hold a steady face in the box. */
    static final int ACTION_PRESTART = 50;

    static final Map<Long, Object> objects = new ConcurrentHashMap<>();
    static final AtomicLong nextHandle = new AtomicLong(1);

    static long register(Object o) {
        long handle = nextHandle.getAndIncrement();
        objects.put(handle, o);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T lookup(long handle, Class<T> type) {
        Object o = objects.get(handle);
        return type.isInstance(o) ? (T) o : null;
    }

    /** The library is this class; there is nothing to load. */
    public static void loadLibrary(String name) {
    }

    // ---------------------------------------------------------------- image config

    static class Conf {
        int imgWidth, imgHeight, targetWidth, targetHeight, preRotationDegree, minFaceSize;
        float cropWidthPercent, verticalOffsetPercent;
        boolean mirrored;

        Conf copy() {
            Conf c = new Conf();
            c.imgWidth = imgWidth;
            c.imgHeight = imgHeight;
            c.targetWidth = targetWidth;
            c.targetHeight = targetHeight;
            c.preRotationDegree = preRotationDegree;
            c.minFaceSize = minFaceSize;
            c.cropWidthPercent = cropWidthPercent;
            c.verticalOffsetPercent = verticalOffsetPercent;
            c.mirrored = mirrored;
            return c;
        }
    }

    public static long new_ImageForVerifyConf__SWIG_0(int imgWidth, int imgHeight, int targetWidth, int targetHeight,
            float cropWidthPercent, float verticalOffsetPercent, int preRotationDegree, int minFaceSize, boolean mirrored) {
        Conf c = new Conf();
        c.imgWidth = imgWidth;
        c.imgHeight = imgHeight;
        c.targetWidth = targetWidth;
        c.targetHeight = targetHeight;
        c.cropWidthPercent = cropWidthPercent;
        c.verticalOffsetPercent = verticalOffsetPercent;
        c.preRotationDegree = preRotationDegree;
        c.minFaceSize = minFaceSize;
        c.mirrored = mirrored;
        return register(c);
    }

    public static void delete_ImageForVerifyConf(long p) {
        objects.remove(p);
    }

    static Conf conf(long p) {
        Conf c = lookup(p, Conf.class);
        if (c == null) throw new IllegalArgumentException("invalid ImageForVerifyConf pointer " + p);
        return c;
    }

    public static int ImageForVerifyConf_preRotationDegree_get(long p, ImageVerifyConf self) { return conf(p).preRotationDegree; }

    public static void ImageForVerifyConf_preRotationDegree_set(long p, ImageVerifyConf self, int v) { conf(p).preRotationDegree = v; }

    public static int ImageForVerifyConf_imgWidth_get(long p, ImageVerifyConf self) { return conf(p).imgWidth; }

    public static int ImageForVerifyConf_imgHeight_get(long p, ImageVerifyConf self) { return conf(p).imgHeight; }

    public static void ImageForVerifyConf_imgWidth_set(long p, ImageVerifyConf self, int v) { conf(p).imgWidth = v; }

    public static void ImageForVerifyConf_imgHeight_set(long p, ImageVerifyConf self, int v) { conf(p).imgHeight = v; }

    public static void ImageForVerifyConf_targetWidth_set(long p, ImageVerifyConf self, int v) { conf(p).targetWidth = v; }

    public static void ImageForVerifyConf_targetHeight_set(long p, ImageVerifyConf self, int v) { conf(p).targetHeight = v; }

    // ---------------------------------------------------------------- captured frame

    static class Frame {
        int width, height;
        int[] pixels;

        Frame copy() {
            Frame f = new Frame();
            f.width = width;
            f.height = height;
            f.pixels = pixels == null ? null : pixels.clone();
            return f;
        }
    }

    public static long new_FacialActionCapturedFrame() {
        return register(new Frame());
    }

    public static void delete_FacialActionCapturedFrame(long p) {
        objects.remove(p);
    }

    static Frame frame(long p) {
        Frame f = lookup(p, Frame.class);
        if (f == null) throw new IllegalArgumentException("invalid FacialActionCapturedFrame pointer " + p);
        return f;
    }

    public static int FacialActionCapturedFrame_width_get(long p, CapturedFrame self) { return frame(p).width; }

    public static int FacialActionCapturedFrame_height_get(long p, CapturedFrame self) { return frame(p).height; }

    /** ARGB pixels, row by row; null once freePixels has run. */
    public static int[] FacialActionCapturedFrame_getImage(long p, CapturedFrame self) {
        int[] pixels = frame(p).pixels;
        return pixels == null ? null : pixels.clone();
    }

    public static void FacialActionCapturedFrame_freePixels(long p, CapturedFrame self) {
        frame(p).pixels = null;
    }

    // ---------------------------------------------------------------- image vector (of frame handles)

    static class Vector {
        final List<Long> items = new ArrayList<>();
    }

    static Vector vector(long p) {
        Vector v = lookup(p, Vector.class);
        if (v == null) throw new IllegalArgumentException("invalid imageVector pointer " + p);
        return v;
    }

    /** Deletes the vector and the frames it holds. */
    public static void delete_imageVector(long p) {
        Vector v = lookup(p, Vector.class);
        if (v != null) {
            synchronized (v) {
                for (Long item : v.items) objects.remove(item);
                v.items.clear();
            }
        }
        objects.remove(p);
    }

    public static void imageVector_clear(long p, ImageVector self) {
        Vector v = vector(p);
        synchronized (v) {
            for (Long item : v.items) objects.remove(item);
            v.items.clear();
        }
    }

    /** Like std::vector::push_back: the vector keeps its own copy of the frame. */
    public static void imageVector_doAdd__SWIG_0(long p, ImageVector self, long framePtr, CapturedFrame frame) {
        Vector v = vector(p);
        synchronized (v) {
            v.items.add(register(frame(framePtr).copy()));
        }
    }

    public static void imageVector_doAdd__SWIG_1(long p, ImageVector self, int index, long framePtr, CapturedFrame frame) {
        Vector v = vector(p);
        synchronized (v) {
            if (index < 0 || index > v.items.size()) throw new IndexOutOfBoundsException("vector index out of range");
            v.items.add(index, register(frame(framePtr).copy()));
        }
    }

    /** The element itself (still held by the vector). */
    public static long imageVector_doGet(long p, ImageVector self, int index) {
        Vector v = vector(p);
        synchronized (v) {
            if (index < 0 || index >= v.items.size()) throw new IndexOutOfBoundsException("vector index out of range");
            return v.items.get(index);
        }
    }

    /** Takes the element out; the caller owns it from then on. */
    public static long imageVector_doRemove(long p, ImageVector self, int index) {
        Vector v = vector(p);
        synchronized (v) {
            if (index < 0 || index >= v.items.size()) throw new IndexOutOfBoundsException("vector index out of range");
            return v.items.remove(index);
        }
    }

    public static void imageVector_doRemoveRange(long p, ImageVector self, int fromIndex, int toIndex) {
        Vector v = vector(p);
        synchronized (v) {
            if (fromIndex < 0 || toIndex > v.items.size() || fromIndex > toIndex) {
                throw new IndexOutOfBoundsException("vector index out of range");
            }
            List<Long> range = v.items.subList(fromIndex, toIndex);
            for (Long item : range) objects.remove(item);
            range.clear();
        }
    }

    /** Puts a copy of the frame at index and hands back the previous element (now owned by the caller). */
    public static long imageVector_doSet(long p, ImageVector self, int index, long framePtr, CapturedFrame frame) {
        Vector v = vector(p);
        synchronized (v) {
            if (index < 0 || index >= v.items.size()) throw new IndexOutOfBoundsException("vector index out of range");
            return v.items.set(index, register(frame(framePtr).copy()));
        }
    }

    public static int imageVector_doSize(long p, ImageVector self) {
        Vector v = vector(p);
        synchronized (v) {
            return v.items.size();
        }
    }

    public static boolean imageVector_isEmpty(long p, ImageVector self) {
        return imageVector_doSize(p, self) == 0;
    }

    // ---------------------------------------------------------------- session

    /** A frame kept by the session: its NV21 bytes and the image config it came with. */
    static class KeptFrame {
        byte[] nv21;
        Conf conf;
    }

    static class Session {
        boolean initialized;
        String sdcardPath;
        List<Integer> actions = new ArrayList<>();
        int minPass, maxFail;
        long timeoutMs;
        // model thresholds
        double minLuma, maxLuma, minContrast, motionThreshold;
        int framesPerAction, maxBadFrames;

        float faceX, faceY, faceW, faceH;

        int state = SESSION_RUNNING;
        int actionIndex;
        final List<Integer> actionResults = new ArrayList<>();
        long actionStartTs = -1;
        int goodFrames, badFrames, passed, failed;
        int[] previousGrid;
        final List<KeptFrame> inActionFrames = new ArrayList<>();
        KeptFrame bestFrame;
        double bestContrast = -1;
    }

    public static long new_LivenessSessionManagerAndroidWrapper() {
        return register(new Session());
    }

    public static void delete_LivenessSessionManagerAndroidWrapper(long p) {
        objects.remove(p);
    }

    static Session session(long p) {
        Session s = lookup(p, Session.class);
        if (s == null) throw new IllegalArgumentException("invalid LivenessSessionManager pointer " + p);
        return s;
    }

    /**
     * Reads the JSON config written by LivenessConfig.toString and the thresholds of the unpacked
     * model. 0 = ok, -1 = unreadable config, -2 = model missing or unreadable.
     */
    public static int LivenessSessionManagerAndroidWrapper_Init(long p, LivenessSessionManager self, String config) {
        Session s = session(p);
        synchronized (s) {
            Properties model = new Properties();
            try {
                JSONObject json = new JSONObject(config);
                JSONObject generator = json.getJSONObject("action_generator");
                JSONObject validator = json.getJSONObject("session_validator");
                JSONObject verifier = json.getJSONObject("facial_action_verifier");
                int total = generator.getInt("total_actions");
                List<Integer> actions = new ArrayList<>();
                JSONArray fixed = generator.optJSONArray("action_list");
                if (fixed != null && fixed.length() > 0) {
                    for (int i = 0; i < fixed.length(); i++) actions.add(fixed.getInt(i));
                } else {
                    JSONArray candidates = generator.getJSONArray("candidate_action_list");
                    for (int i = 0; i < candidates.length(); i++) actions.add(candidates.getInt(i));
                    Collections.shuffle(actions);
                }
                int max = Math.min(total, validator.optInt("max_actions", total));
                if (max < actions.size()) actions = new ArrayList<>(actions.subList(0, max));
                if (actions.isEmpty()) return -1;
                s.actions = actions;
                s.minPass = validator.getInt("min_pass");
                s.maxFail = validator.getInt("max_fail");
                s.timeoutMs = validator.getLong("timeout_ms");
                s.sdcardPath = json.optString("sdcard_path", "");

                File modelFile = new File(verifier.getString("model_path"), "face_model.properties");
                try (InputStream in = new FileInputStream(modelFile)) {
                    model.load(in);
                }
                s.minLuma = Double.parseDouble(model.getProperty("min_luma"));
                s.maxLuma = Double.parseDouble(model.getProperty("max_luma"));
                s.minContrast = Double.parseDouble(model.getProperty("min_contrast"));
                s.motionThreshold = Double.parseDouble(model.getProperty("motion_threshold"));
                s.framesPerAction = Integer.parseInt(model.getProperty("frames_per_action"));
                s.maxBadFrames = Integer.parseInt(model.getProperty("max_bad_frames"));
            } catch (JSONException e) {
                return -1;
            } catch (IOException | RuntimeException e) {
                return -2;
            }
            s.state = SESSION_RUNNING;
            s.actionIndex = 0;
            s.actionResults.clear();
            s.actionResults.add(ACTION_RUNNING);
            s.initialized = true;
            return 0;
        }
    }

    public static void LivenessSessionManagerAndroidWrapper_SetFaceLocation(long p, LivenessSessionManager self,
            float x, float y, float w, float h) {
        Session s = session(p);
        synchronized (s) {
            s.faceX = x;
            s.faceY = y;
            s.faceW = w;
            s.faceH = h;
        }
    }

    /**
     * Scores one NV21 frame for the current action and returns the frame result as JSON; an empty
     * text before Init.
     */
    public static String LivenessSessionManagerAndroidWrapper_AppendFrame(long p, LivenessSessionManager self, byte[] nv21,
            long confPtr, ImageVerifyConf confRef, int frameNo, long timestamp, int jpegQuality, boolean saveFrame) {
        Session s = session(p);
        synchronized (s) {
            if (!s.initialized) return "";
            Conf c = lookup(confPtr, Conf.class);
            int rtn = 0;
            boolean actionChanged = false;
            List<Integer> errors = new ArrayList<>();
            int width = c == null ? 0 : c.imgWidth;
            int height = c == null ? 0 : c.imgHeight;
            // face box in frame pixels; the whole frame when no box was given
            int bx = 0, by = 0, bw = width, bh = height;
            if (s.faceW > 0 && s.faceH > 0) {
                bx = clamp((int) s.faceX, 0, width);
                by = clamp((int) s.faceY, 0, height);
                bw = clamp((int) (s.faceX + s.faceW), 0, width) - bx;
                bh = clamp((int) (s.faceY + s.faceH), 0, height) - by;
            }

            if (s.state == SESSION_RUNNING) {
                if (s.actionStartTs < 0) s.actionStartTs = timestamp;
                int action = s.actions.get(s.actionIndex);
                boolean fits = false;
                boolean usable = false;
                if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height || bw <= 0 || bh <= 0) {
                    rtn = -3;
                    errors.add(ERR_NO_IMAGE);
                } else {
                    int[] grid = sampleGrid(nv21, width, bx, by, bw, bh);
                    double mean = 0;
                    for (int v : grid) mean += v;
                    mean /= grid.length;
                    double var = 0;
                    for (int v : grid) var += (v - mean) * (v - mean);
                    double contrast = Math.sqrt(var / grid.length);
                    double motion = -1;
                    if (s.previousGrid != null && s.previousGrid.length == grid.length) {
                        double sum = 0;
                        for (int i = 0; i < grid.length; i++) sum += Math.abs(grid[i] - s.previousGrid[i]);
                        motion = sum / grid.length;
                    }
                    s.previousGrid = grid;

                    if (mean < s.minLuma) errors.add(ERR_TOO_DARK);
                    else if (mean > s.maxLuma) errors.add(ERR_TOO_BRIGHT);
                    if (contrast < s.minContrast) errors.add(ERR_LOW_CONTRAST);
                    usable = errors.isEmpty();
                    if (usable) {
                        if (contrast > s.bestContrast) {
                            s.bestContrast = contrast;
                            s.bestFrame = keep(nv21, c);
                        }
                        if (motion >= 0) {
                            if (action == ACTION_PRESTART) {
                                fits = motion < s.motionThreshold;
                                if (!fits) errors.add(ERR_MOVING);
                            } else {
                                fits = motion >= s.motionThreshold;
                                if (!fits) errors.add(ERR_NO_MOVEMENT);
                            }
                        }
                    }
                }

                s.badFrames = usable ? 0 : s.badFrames + 1;
                if (fits) s.goodFrames++;

                int result = ACTION_RUNNING;
                if (fits && s.goodFrames >= s.framesPerAction) {
                    result = ACTION_PASSED;
                    s.inActionFrames.add(keep(nv21, c));
                } else if (timestamp - s.actionStartTs >= s.timeoutMs) {
                    result = ACTION_TIMEOUT;
                } else if (s.badFrames >= s.maxBadFrames) {
                    result = ACTION_FAILED;
                }
                if (result != ACTION_RUNNING) {
                    s.actionResults.set(s.actionIndex, result);
                    if (result == ACTION_PASSED) s.passed++;
                    else s.failed++;
                    if (s.passed >= s.minPass) {
                        s.state = SESSION_PASSED;
                    } else if (s.failed > s.maxFail || s.actionIndex + 1 >= s.actions.size()) {
                        s.state = result == ACTION_TIMEOUT ? SESSION_TIMEOUT : SESSION_FAILED;
                    } else {
                        s.actionIndex++;
                        s.actionResults.add(ACTION_RUNNING);
                        s.actionStartTs = timestamp;
                        s.goodFrames = 0;
                        s.badFrames = 0;
                        actionChanged = true;
                    }
                }
            }

            long remain = s.state == SESSION_RUNNING
                    ? Math.max(0L, s.timeoutMs - (timestamp - s.actionStartTs)) : 0L;
            try {
                JSONObject out = new JSONObject();
                out.put("rtn", rtn);
                out.put("sessionState", s.state);
                out.put("isActionChanged", actionChanged);
                out.put("currentActionIndex", s.actionIndex);
                out.put("remainTimeoutMilliSecond", (int) Math.min(Integer.MAX_VALUE, remain));
                JSONObject eyes = new JSONObject();
                eyes.put("leftEye", point(bx + 0.3 * bw, by + 0.4 * bh));
                eyes.put("rightEye", point(bx + 0.7 * bw, by + 0.4 * bh));
                out.put("eyePosition", eyes);
                out.put("mouthPosition", point(bx + 0.5 * bw, by + 0.75 * bh));
                out.put("chinPosition", point(bx + 0.5 * bw, by + bh));
                out.put("errorCodeOfInAction", new JSONArray(errors));
                out.put("actionTypes", new JSONArray(s.actions));
                JSONArray results = new JSONArray();
                for (Integer r : s.actionResults) results.put(new JSONObject().put("state", r));
                out.put("actionResults", results);
                return out.toString();
            } catch (JSONException e) {
                return "";
            }
        }
    }

    /** Luma samples of the box on a grid of at most 32 x 32 points. */
    static int[] sampleGrid(byte[] nv21, int width, int bx, int by, int bw, int bh) {
        int cols = Math.min(32, bw), rows = Math.min(32, bh);
        int[] grid = new int[cols * rows];
        for (int r = 0; r < rows; r++) {
            int y = by + r * bh / rows;
            for (int col = 0; col < cols; col++) {
                int x = bx + col * bw / cols;
                grid[r * cols + col] = nv21[y * width + x] & 0xff;
            }
        }
        return grid;
    }

    static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    static JSONObject point(double x, double y) throws JSONException {
        return new JSONObject().put("x", x).put("y", y);
    }

    static KeptFrame keep(byte[] nv21, Conf c) {
        KeptFrame k = new KeptFrame();
        k.nv21 = nv21.clone();
        k.conf = c.copy();
        return k;
    }

    /**
     * NV21 to ARGB, turned by the pre-rotation (clockwise), mirrored if set, and scaled to the
     * target size (the turned size when no target is set).
     */
    static Frame toImage(KeptFrame k) {
        Conf c = k.conf;
        int w = c.imgWidth, h = c.imgHeight;
        int rot = ((c.preRotationDegree % 360) + 360) % 360;
        boolean turned = rot == 90 || rot == 270;
        int rw = turned ? h : w, rh = turned ? w : h;
        int tw = c.targetWidth > 0 ? c.targetWidth : rw;
        int th = c.targetHeight > 0 ? c.targetHeight : rh;
        int[] pixels = new int[tw * th];
        for (int oy = 0; oy < th; oy++) {
            int ry = oy * rh / th;
            for (int ox = 0; ox < tw; ox++) {
                int rx = ox * rw / tw;
                if (c.mirrored) rx = rw - 1 - rx;
                int sx, sy;
                switch (rot) {
                    case 90: sx = ry; sy = h - 1 - rx; break;
                    case 180: sx = w - 1 - rx; sy = h - 1 - ry; break;
                    case 270: sx = w - 1 - ry; sy = rx; break;
                    default: sx = rx; sy = ry; break;
                }
                pixels[oy * tw + ox] = nv21ToArgb(k.nv21, w, h, sx, sy);
            }
        }
        Frame f = new Frame();
        f.width = tw;
        f.height = th;
        f.pixels = pixels;
        return f;
    }

    static int nv21ToArgb(byte[] nv21, int w, int h, int x, int y) {
        int luma = nv21[y * w + x] & 0xff;
        int uvIndex = w * h + (y >> 1) * w + (x & ~1);
        int v = 0, u = 0;
        if (uvIndex + 1 < nv21.length) {
            v = (nv21[uvIndex] & 0xff) - 128;
            u = (nv21[uvIndex + 1] & 0xff) - 128;
        }
        int r = clamp((int) (luma + 1.402 * v), 0, 255);
        int g = clamp((int) (luma - 0.344 * u - 0.714 * v), 0, 255);
        int b = clamp((int) (luma + 1.772 * u), 0, 255);
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /** A new vector holding one frame per passed action. */
    public static long LivenessSessionManagerAndroidWrapper_GetInActionImageList(long p, LivenessSessionManager self) {
        Session s = session(p);
        Vector v = new Vector();
        synchronized (s) {
            for (KeptFrame k : s.inActionFrames) v.items.add(register(toImage(k)));
        }
        return register(v);
    }

    /** A new vector holding the frame with the most contrast in the face box (none before one came). */
    public static long LivenessSessionManagerAndroidWrapper_GetFanpaiClsImageList(long p, LivenessSessionManager self, int actionId) {
        Session s = session(p);
        Vector v = new Vector();
        synchronized (s) {
            if (s.bestFrame != null) v.items.add(register(toImage(s.bestFrame)));
        }
        return register(v);
    }

    /**
     * Base64 (NO_WRAP) of a JSON text with the session id, user, version, the actions and their
     * results, and both image lists as given.
     */
    public static String LivenessSessionManagerAndroidWrapper_GetVerificationPackage(long p, LivenessSessionManager self,
            String sessionId, String userName, String jpegListJson, String fanpaiJson, int version) {
        // The package here is the Base64 of plain JSON, with no encryption or signing. Malformed
        // jpegListJson or fanpaiJson gives null rather than an error code.
        Session s = session(p);
        synchronized (s) {
            try {
                JSONObject pkg = new JSONObject();
                pkg.put("version", version);
                pkg.put("session_id", sessionId);
                pkg.put("user_name", userName);
                pkg.put("session_state", s.state);
                pkg.put("actions", new JSONArray(s.actions));
                pkg.put("action_results", new JSONArray(s.actionResults));
                pkg.put("action_images", new JSONObject(jpegListJson));
                pkg.put("fanpai_images", new JSONObject(fanpaiJson));
                return Base64.encodeToString(pkg.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            } catch (JSONException e) {
                return null;
            }
        }
    }

    static File saveDir(Session s, String dir) {
        File d = dir == null || dir.isEmpty() ? new File(s.sdcardPath) : new File(s.sdcardPath, dir);
        d.mkdirs();
        return d;
    }

    static int write(File file, byte[] data) {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Writes data to <sdcard>/<dir>/<id>_<frameNo>_<timestamp>.<format>. */
    public static int LivenessSessionManagerAndroidWrapper_SaveRaw(long p, LivenessSessionManager self, byte[] data, int frameNo,
            long timestamp, String dir, String id, String format) {
        Session s = session(p);
        if (!s.initialized || data == null) return -3;
        return write(new File(saveDir(s, dir), id + "_" + frameNo + "_" + timestamp + "." + format), data);
    }

    /** Writes data to <sdcard>/<dir>/<name>. */
    public static int LivenessSessionManagerAndroidWrapper_SaveBytes(long p, LivenessSessionManager self, byte[] data, String dir,
            String name) {
        Session s = session(p);
        if (!s.initialized || data == null) return -3;
        return write(new File(saveDir(s, dir), name), data);
    }

    /** Writes the frame as the session sees it (turned and scaled) as JPEG to <sdcard>/<dir>/<id>_<frameNo>_<timestamp>.jpg. */
    public static int LivenessSessionManagerAndroidWrapper_SaveFrame(long p, LivenessSessionManager self, byte[] nv21, long confPtr,
            ImageVerifyConf confRef, int frameNo, long timestamp, String dir, String id) {
        Session s = session(p);
        Conf c = lookup(confPtr, Conf.class);
        if (!s.initialized || nv21 == null || c == null || c.imgWidth <= 0 || c.imgHeight <= 0
                || nv21.length < c.imgWidth * c.imgHeight) {
            return -3;
        }
        Frame f = toImage(keep(nv21, c));
        Bitmap bitmap = Bitmap.createBitmap(f.pixels, f.width, f.height, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(new File(saveDir(s, dir), id + "_" + frameNo + "_" + timestamp + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return 0;
        } catch (IOException e) {
            return -1;
        } finally {
            bitmap.recycle();
        }
    }
}
