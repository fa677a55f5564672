/*
 * Holds one information entry as four strings: an image URL, a title, a description and a date.
 * The class is Serializable, and every field is a String, so a whole entry serializes with it.
 * Setters can replace any field after construction.
 */
package mn.eq.negdorip.Objects;

import java.io.Serializable;

public class InformationItem implements Serializable {

    private String infoTitle;
    private String infoDescription;
    private String infoDate;
    private String infoImageURL;

    /**
     * The image URL comes first and the date last. Because all four parameters are strings,
     * passing them in another order still compiles but stores the values in the wrong fields.
     */
    public InformationItem(String infoImageURL, String infoTitle, String infoDescription, String infoDate) {
        this.infoImageURL = infoImageURL;
        this.infoTitle = infoTitle;
        this.infoDescription = infoDescription;
        this.infoDate = infoDate;
    }

    public String getInfoImageURL() {
        return infoImageURL;
    }

    public void setInfoImageURL(String infoImageURL) {
        this.infoImageURL = infoImageURL;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoDescription() {
        return infoDescription;
    }

    public void setInfoDescription(String infoDescription) {
        this.infoDescription = infoDescription;
    }

    public String getInfoDate() {
        return infoDate;
    }

    public void setInfoDate(String infoDate) {
        this.infoDate = infoDate;
    }
}
