/*
 * Declares a single callback method with no arguments and no return value.
 */
package lorvomex.ubidit.Owner;

public interface OnCallBack {
    public void callback();
}
