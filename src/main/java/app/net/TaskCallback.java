/*
 * Receives a finished task's results as varargs of type T.
 */
package app.net;

public interface TaskCallback<T> {

    public void onResult(T... results);

}
