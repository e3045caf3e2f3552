/*
 * Empty base type; VastAd inherits from it through VastPaths.
 */
package jp.co.cyberagent.adtechstudio.sdk.appp.videoad.vast;

public class AdObject {
}
