/*
 * A company record stored through ORMLite, with every column indexed. Most text fields start with
 * placeholder strings, so any field a constructor does not fill keeps a displayable default. The
 * company can come from a positional JSON array, a keyed JSON object, or plain arguments. The two
 * JSON constructors prefix the logo path with different hosts, Utils.MAIN_HOST for the array and
 * Utils.IMAGE_HOST for the object, and they fill different sets of fields. isClicked is never set
 * by any constructor and changes only through setIsClicked.
 */
package mn.eq.negdorip.Database;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import mn.eq.negdorip.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyItem implements Serializable{

    @DatabaseField(index = true)
    private int companyID;
    @DatabaseField(index = true)
    private int companyMinRequirement = 0;
    @DatabaseField(index = true)
    private String companyName = "Мэдээлэл оруулаагүй";
    @DatabaseField(index = true)
    private String companyDescription = "Тайлбар оруулаагүй";
    @DatabaseField(index = true)
    private String companyImageURL = "";
    @DatabaseField(index = true)
    private String companyAddress = "Хаяг оруулаагүй";
    @DatabaseField(index = true)
    private String companyPhoneNumber = "Утас оруулаагүй";
    @DatabaseField(index = true)
    private String companyBuyTerm = "";
    @DatabaseField(index = true)
    private String companyType = "Мэдээлэл байхгүй";
    @DatabaseField(index = true)
    private String companyEmail = "Мэдээлэл байхгүй";
    @DatabaseField(index = true)
    private String companyWeb = "Мэдээлэл байхгүй";
    /**
     * The only String column with no default, so it stays null unless the array constructor or its
     * setter fills it.
     */
    @DatabaseField(index = true)
    private String companyDeliveryDate;
    @DatabaseField(index = true)
    private int companyLoanDay;
    @DatabaseField(index = true)
    private boolean isClicked = false;

    /**
     * Every instance made this way starts with companyID 2 rather than 0 until the ID is set
     * again.
     */
    public CompanyItem() {

        this.companyID = 2;

        /**
        * Database-tei holbogdoj object hiihed shaardlagatai contructor
         */
    }

    /**
     * Sets only the ID and name; every other field keeps its default.
     */
    public CompanyItem(int companyID, String companyName) {

        this.companyID = companyID;
        this.companyName = companyName;
    }

    public CompanyItem(int companyID, String companyName, String companyAddress, String companyPhoneNumber, String companyEmail, String companyType) {

        this.companyID = companyID;
        this.companyName = companyName;
        this.companyAddress = companyAddress;
        this.companyPhoneNumber = companyPhoneNumber;
        this.companyEmail = companyEmail;
        this.companyType = companyType;
    }

    /**
     * Reads a fixed layout: 0 id, 1 logo path, 2 name, 3 description, 4 minimum requirement, 5
     * address, 6 phone, 7 email, 8 type flag, 9 buy term, 10 delivery date, 11 loan days. A
     * missing index or a wrong type throws JSONException, so the array must hold at least twelve
     * entries.
     */
    public CompanyItem(JSONArray jsonArray) throws JSONException {

        this.companyID = jsonArray.getInt(0);
        this.companyImageURL = Utils.MAIN_HOST + jsonArray.getString(1);
        this.companyName = jsonArray.getString(2);
        this.companyDescription = jsonArray.getString(3);
        this.companyMinRequirement = jsonArray.getInt(4);
        this.companyAddress = jsonArray.getString(5);
        this.companyPhoneNumber = jsonArray.getString(6);
        this.companyEmail = jsonArray.getString(7);

        // Only the value 1 replaces the type text; any other value leaves the default in place.
        if (jsonArray.getInt(8) == 1)
            this.companyType = "Худалдаа";

        this.companyBuyTerm = jsonArray.getString(9);
        this.companyDeliveryDate = jsonArray.getString(10);
        this.companyLoanDay = jsonArray.getInt(11);
        this.companyWeb = "Мэдээлэл байхгүй";
    }

    /**
     * Only id is required. Each other key that is absent or JSON null leaves its field's default
     * unchanged. Buy term, type, web, delivery date and loan days are never read here, so delivery
     * date stays null and loan days stay 0.
     */
    public CompanyItem(JSONObject jsonObject) throws JSONException {

        this.companyID = jsonObject.getInt("id");

        if (!jsonObject.isNull("minrequirement"))
            this.companyMinRequirement = jsonObject.getInt("minrequirement");

        if (!jsonObject.isNull("name"))
            this.companyName = jsonObject.getString("name");

        if (!jsonObject.isNull("description"))
            this.companyDescription = jsonObject.getString("description");

        // Unlike the array constructor, this prefixes the logo path with Utils.IMAGE_HOST. When
        // orglogo is missing, the field keeps its initial value.
        if (!jsonObject.isNull("orglogo"))
            this.companyImageURL = Utils.IMAGE_HOST + jsonObject.getString("orglogo");

        if (!jsonObject.isNull("address"))
            this.companyAddress = jsonObject.getString("address");

        if (!jsonObject.isNull("phone"))
            this.companyPhoneNumber = jsonObject.getString("phone");

        if (!jsonObject.isNull("email"))
            this.companyEmail = jsonObject.getString("email");
    }

    public int getCompanyID() {
        return companyID;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public int getCompanyMinRequirement() {
        return companyMinRequirement;
    }

    public void setCompanyMinRequirement(int companyMinRequirement) {
        this.companyMinRequirement = companyMinRequirement;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyDescription() {
        return companyDescription;
    }

    public void setCompanyDescription(String companyDescription) {
        this.companyDescription = companyDescription;
    }

    public String getCompanyImageURL() {
        return companyImageURL;
    }

    public void setCompanyImageURL(String companyImageURL) {
        this.companyImageURL = companyImageURL;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhoneNumber() {
        return companyPhoneNumber;
    }

    public void setCompanyPhoneNumber(String companyPhoneNumber) {
        this.companyPhoneNumber = companyPhoneNumber;
    }

    public String getCompanyBuyTerm() {
        return companyBuyTerm;
    }

    public void setCompanyBuyTerm(String companyBuyTerm) {
        this.companyBuyTerm = companyBuyTerm;
    }

    public String getCompanyType() {
        return companyType;
    }

    public void setCompanyType(String companyType) {
        this.companyType = companyType;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public void setCompanyEmail(String companyEmail) {
        this.companyEmail = companyEmail;
    }

    public String getCompanyWeb() {
        return companyWeb;
    }

    public void setCompanyWeb(String companyWeb) {
        this.companyWeb = companyWeb;
    }

    public boolean isClicked() {
        return isClicked;
    }

    public void setIsClicked(boolean isClicked) {
        this.isClicked = isClicked;
    }
}
