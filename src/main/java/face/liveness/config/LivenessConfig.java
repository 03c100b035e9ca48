/*
 * Holds the flow settings for a liveness session and turns them into a JSON string. The
 * constructor applies preset 0 and then sets the storage root. applyPreset overwrites the action
 * count, action ids, pass and fail limits and timeout. toString writes these into
 * action_generator, session_validator and facial_action_verifier sections, next to sdcard_path and
 * new_package. toString does not write the debug save flags, option flags, extraTag or
 * actionGenerator.
 */
package face.liveness.config;

import app.fileutil.DiagnosticLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体识别的流程控制参数
 */
public class LivenessConfig {
    /** 候选动作 ID 列表 */
    public List<Integer> candidateActions = new ArrayList<>();

    /**
     * When true, toString emits actionList as action_list and writes candidate_action_list as an
     * empty array.
     */
    public boolean useActionList = false;
    public List<Integer> actionList = new ArrayList<>();

    /** 动作生成器 */
    public int actionGenerator = 1;
    /** 动作数 */
    public int totalActions;
    public boolean firstOption = false;
    public boolean secondOption = false;
    public boolean thirdOption = false;
    public boolean fourthOption = false;
    public boolean fifthOption = false;
    /** 最多允许失败数 */
    public int maxFail;
    /** 最少通过验证数 */
    public int minPass;
    /** 超时时间 */
    public int timeoutMs;
    /** SD 卡路径，模型文件所在目录 */
    public String sdcardPath;
    /**
     * Written as dark_level under facial_action_verifier.
     */
    public int darkLevel = 0;

    public boolean newPackage = true;

    public String extraTag;

    /** Debug dumps, all off by default: native frame, raw bytes, JPEG, package, flip-card images */
    public boolean saveFrameEnabled = false;
    public boolean saveRawEnabled = false;
    public boolean saveJpegEnabled = false;
    public boolean savePackageEnabled = false;
    public boolean saveFanpaiImages = false;

    /**
     * Presets never touch sdcardPath, so setting it after applyPreset keeps it, and later
     * applyPreset calls keep it too.
     */
    public LivenessConfig(String sdcardPath) {
        this.applyPreset(0);
        this.sdcardPath = sdcardPath;
    }

    /**
     * Every preset first resets useActionList to false. Unknown indices take the default branch
     * and get the same values as 0. Cases 4 and 6 return early with their own timeout and keep the
     * previous candidateActions. All other cases end at the shared 10000 ms timeout and leave
     * actionList as it was, ignored by toString.
     */
    public void applyPreset(int levelIndex) {
        useActionList = false;
        switch (levelIndex) {
            case 0:
            default:
                totalActions = 3;
                // Arrays.asList lists have fixed size, so calling add or remove on
                // candidateActions after a preset throws UnsupportedOperationException; assign a
                // new list instead.
                candidateActions = Arrays.asList(53, 1, 3);
                minPass = 3;
                maxFail = 0;
                break;

            case 1:
                totalActions = 3;
                candidateActions = Arrays.asList(53, 51, 52, 1, 3);
                minPass = 3;
                maxFail = 1;
                break;

            case 2:
                totalActions = 2;
                candidateActions = Arrays.asList(53, 51, 52, 1, 3);
                minPass = 2;
                maxFail = 0;
                break;
            case 3:
                totalActions = 1;
                candidateActions = Arrays.asList(53, 51, 52, 1, 3);
                minPass = 1;
                maxFail = 0;
                break;

            case 4:
                totalActions = 1;
                useActionList = true;
                actionList = Arrays.asList(50);
                minPass = 1;
                maxFail = 0;
                // Integer.MAX_VALUE milliseconds is about 24.8 days.
                timeoutMs = Integer.MAX_VALUE;
                return;

            case 6:
                totalActions = 1;
                useActionList = true;
                actionList = Arrays.asList(3);
                minPass = 1;
                maxFail = 0;
                timeoutMs = 10000000;
                return;

            case 7:
                totalActions = 4;
                candidateActions = Arrays.asList(53, 1, 3, 60);
                minPass = 4;
                maxFail = 0;
                break;
        }
        timeoutMs = 10000;
    }

    public String modelPath() {
        // Concatenation with a null sdcardPath yields the text null/model.
        return sdcardPath + "/model";
    }
    public String modelZipPath() {
        return sdcardPath + "/cytalin_face_model.zip";
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        JSONObject action_generator = new JSONObject();
        JSONObject session_validator = new JSONObject();
        JSONObject facial_action_verifier = new JSONObject();
        JSONArray action_list = new JSONArray();
        JSONArray action_special_list = new JSONArray();
        if (this.useActionList) {
            for (int i = 0; i < actionList.size(); i++) {
                action_special_list.put(actionList.get(i));
            }
        } else {
            for (int i = 0; i < candidateActions.size(); i++) {
                action_list.put(candidateActions.get(i));
            }
        }
        try {
            action_generator.put("total_actions", totalActions);
            action_generator.put("candidate_action_list", action_list);
            if (this.useActionList) {
                action_generator.put("action_list", action_special_list);
            }
            session_validator.put("min_pass", minPass);
            session_validator.put("max_fail", maxFail);
            // max_actions always equals totalActions.
            session_validator.put("max_actions", totalActions);
            session_validator.put("timeout_ms", timeoutMs);
            facial_action_verifier.put("model_path", modelPath());
            facial_action_verifier.put("dark_level", darkLevel);
            object.put("action_generator", action_generator);
            object.put("session_validator", session_validator);
            object.put("facial_action_verifier", facial_action_verifier);
            object.put("sdcard_path", sdcardPath);
            object.put("new_package", newPackage);

        } catch (JSONException e) {
            DiagnosticLog.logException("LivenessDetectorConfig", "JSONException at LivenessDetector::init", e);
        }
        return object.toString();
    }
}
