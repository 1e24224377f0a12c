/*
 * Generic callback pair: onSuccess receives a T result, and onFailure receives the exception.
 */
package lorvomex.ubidit.MultipartRequest;

public interface OnEventListener<T> {
    public void onSuccess(T object);

    public void onFailure(Exception e);
}
