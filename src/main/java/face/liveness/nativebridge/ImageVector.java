/*
 * Presents a native vector of frames as a random-access java.util.List, forwarding every operation
 * to the JNI layer with the stored pointer. Frames read through get or getFrame are non-owning
 * views of elements still in the vector. remove and set return owned wrappers whose release
 * deletes the returned native frame. release deletes the vector itself only when this wrapper owns
 * it.
 */
package face.liveness.nativebridge;

import com.cytalin.face.livenessdetectorsdk.nativecode.session_manager.liveness_session_manager_android_wrapperJNI;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ImageVector extends AbstractList implements RandomAccess {
    public transient long nativePtr;
    public transient boolean owned;

    public ImageVector(long nativePtr, boolean owned) {
        this.owned = owned;
        this.nativePtr = nativePtr;
    }

    public synchronized void release() {
        if (nativePtr != 0) {
            if (owned) {
                owned = false;
                liveness_session_manager_android_wrapperJNI.delete_imageVector(nativePtr);
            }
            nativePtr = 0;
        }
    }

    /**
     * Same result as get, typed as CapturedFrame.
     */
    public CapturedFrame getFrame(int idx) { return new CapturedFrame(liveness_session_manager_android_wrapperJNI.imageVector_doGet(nativePtr, this, idx), false); }

    @Override
    public void clear() {
        liveness_session_manager_android_wrapperJNI.imageVector_clear(nativePtr, this);
    }

    @Override
    public void add(int index, Object element) {
        // Elements must be CapturedFrame; anything else throws ClassCastException here.
        CapturedFrame frame = (CapturedFrame)element;
        // Bumping modCount on structural changes lets the iterators inherited from AbstractList
        // fail fast when the list changes during iteration.
        modCount++;
        liveness_session_manager_android_wrapperJNI.imageVector_doAdd__SWIG_1(nativePtr, this, index, CapturedFrame.getCPtr(frame), frame);
    }

    @Override
    public Object get(int index) {
        return new CapturedFrame(liveness_session_manager_android_wrapperJNI.imageVector_doGet(nativePtr, this, index), false);
    }

    @Override
    public Object remove(int index) {
        modCount++;
        return new CapturedFrame(liveness_session_manager_android_wrapperJNI.imageVector_doRemove(nativePtr, this, index), true);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        modCount++;
        liveness_session_manager_android_wrapperJNI.imageVector_doRemoveRange(nativePtr, this, fromIndex, toIndex);
    }

    @Override
    public Object set(int index, Object element) {
        CapturedFrame frame = (CapturedFrame)element;
        // The returned wrapper is owned, so releasing it deletes the native frame this call
        // returns.
        return new CapturedFrame(liveness_session_manager_android_wrapperJNI.imageVector_doSet(nativePtr, this, index, CapturedFrame.getCPtr(frame), frame), true);
    }

    @Override
    public int size() {
        return liveness_session_manager_android_wrapperJNI.imageVector_doSize(nativePtr, this);
    }

    @Override
    public boolean add(Object object) {
        CapturedFrame frame = (CapturedFrame)object;
        modCount++;
        // Always returns true, as the Collection contract requires when the list changes.
        liveness_session_manager_android_wrapperJNI.imageVector_doAdd__SWIG_0(nativePtr, this, CapturedFrame.getCPtr(frame), frame);
        return true;
    }

    @Override
    public boolean isEmpty() {
        return liveness_session_manager_android_wrapperJNI.imageVector_isEmpty(nativePtr, this);
    }

    @Override
    public void finalize() {
        release();
    }
}
