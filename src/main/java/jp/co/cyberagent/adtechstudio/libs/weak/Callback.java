/*
 * Base receiver with empty hooks; subclasses override only the hooks they need.
 */
package jp.co.cyberagent.adtechstudio.libs.weak;

public class Callback<T> {
    public void onReceive(T receiver) {}
    public void onReleased() {}
}
