/*
 * Maps three video quality levels to the short string codes that getValue returns.
 */
package talvovik.view.video.videolist;

public enum VideoQuality {
    DEFAULT("OD"),
    DOWNLOAD("LD"),
    PLAY("FD");;
    private String mValue;
    VideoQuality(String value) {
        mValue = value;
    }
    public String getValue() {
        return mValue;
    }
}
