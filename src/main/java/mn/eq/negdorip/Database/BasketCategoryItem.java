/*
 * A category record stored through ORMLite, with every column indexed, and filled from a JSON
 * object with id, name and parentid keys. A parentid that is JSON null or absent becomes
 * topCategoryID 0; otherwise it holds the parent category's ID. Neither JSON constructor sets
 * hasItems, so it stays false until setHasItems is called. CategoryItem's copy constructor reads
 * all four fields from this type.
 */
package mn.eq.negdorip.Database;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BasketCategoryItem implements Serializable{

    @DatabaseField(index = true)
    private int categoryID;
    @DatabaseField(index = true)
    private String categoryName;
    @DatabaseField(index = true)
    private boolean hasItems;
    @DatabaseField(index = true)
    private int topCategoryID;

    public BasketCategoryItem() {

        /**
        * Database-tei holbogdoj object hiihed shaardlagatai tul hooson contructor
         */
    }

    /**
     * getInt and getString throw JSONException when id or name is missing or of the wrong type.
     * parentid alone is optional and falls back to 0.
     */
    public BasketCategoryItem(JSONObject jsonObject) throws JSONException {

        this.categoryID = jsonObject.getInt("id");
        this.categoryName = jsonObject.getString("name");
        if(jsonObject.isNull("parentid"))
            this.topCategoryID = 0;
        else
            this.topCategoryID = jsonObject.getInt("parentid");

    }



    /**
     * Reads the same three keys with the same parentid fallback as the one-argument constructor.
     * The boolean argument plays no part in how the fields are filled.
     */
    public BasketCategoryItem(JSONObject jsonObject, boolean isBasket) throws JSONException {

        this.categoryID = jsonObject.getInt("id");
        this.categoryName = jsonObject.getString("name");
        if(jsonObject.isNull("parentid"))
            this.topCategoryID = 0;
        else
            this.topCategoryID = jsonObject.getInt("parentid");

    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * False for any instance built from JSON until setHasItems changes it.
     */
    public boolean isHasItems() {
        return hasItems;
    }

    public void setHasItems(boolean hasItems) {
        this.hasItems = hasItems;
    }

    public int getTopCategoryID() {
        return topCategoryID;
    }

    public void setTopCategoryID(int topCategoryID) {
        this.topCategoryID = topCategoryID;
    }
}
