/*
 * Holds one ordered product as an ORMLite-persisted, serializable row, filled in one of three
 * ways: copied from a GoodItem with the current time stamped as the order date, cloned from
 * another OrderedGoodItem keeping its date, or parsed from a server JSON object. The JSON path
 * picks the price by price level and derives a type code through changeGoodType. It also scales
 * the resource figure by package count and splits a combined payment text into description and
 * loan days, setting canOrder from whether that split works. Plain getters and setters expose the
 * remaining fields.
 */
package mn.eq.negdorip.Database;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import mn.eq.negdorip.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderedGoodItem implements Serializable {

	/**
	 * Every column is indexed; string columns default to empty so an unset value reads as ""
	 * rather than null, except goodOrderDate.
	 */
	@DatabaseField(index = true)
	private int				goodID = 0;
	@DatabaseField(index = true)
	private int				saveType = 0;
	@DatabaseField(index = true)
	private int				goodType = 0;
	@DatabaseField(index = true)
	private int				goodPrice = 0;
	@DatabaseField(index = true)
	private int				goodPackageCount = 0;
	@DatabaseField(index = true)
	private int				goodOrderCount = 0;
	@DatabaseField(index = true)
	private int				goodProducerID = 0;
	@DatabaseField(index = true)
	private int				goodDeliveryLimit = 0;
	@DatabaseField(index = true)
	private int				goodLoanDay = 0;
	@DatabaseField(index = true)
	private String			goodTypeString = "";
	@DatabaseField(index = true)
	private String			goodImageURL = "";
	@DatabaseField(index = true)
	private String			goodName = "";
	@DatabaseField(index = true)
	private String			goodSize = "";
	@DatabaseField(index = true)
	private String			goodDescription = "";
	@DatabaseField(index = true)
	private String			goodProducerName = "";
	@DatabaseField(index = true)
	private String			goodDeliveryDate = "";
	@DatabaseField(index = true)
	private String			goodPaymentDescription = "";
	@DatabaseField(index = true)
	private String			goodBrandName = "";
	@DatabaseField(index = true)
	private String			goodProducedCountry = "";
	@DatabaseField(index = true)
	private String			goodBarCode = "";
	@DatabaseField(index = true)
	private String			goodPackage = "";
	@DatabaseField(index = true)
	private String			goodProducerImageURL = "";
	@DatabaseField(index = true)
	private String			saveDuration = "";
	@DatabaseField(index = true)
	private boolean			goodIsSellOne = false;
	@DatabaseField(index = true)
	private int				isDeletable = 0;
	@DatabaseField(index = true)
	private boolean			canOrder = true;
	@DatabaseField(index = true)
	private boolean			isExistInBasket = false;
	@DatabaseField(index = true)
	private boolean			isBasketItem = false;
	@DatabaseField(index = true)
	private int				basketID = 0;
	@DatabaseField(index = true)
	private int				goodResource = 0;
	/**
	 * Has no initializer, so it stays null unless set by the GoodItem or copy constructor or by
	 * the setter.
	 */
	@DatabaseField(index = true)
	private String			goodOrderDate;

	/**
	 * No-argument constructor that ORMLite uses to create instances when reading rows; all fields
	 * keep their declared defaults.
	 */
	public OrderedGoodItem() {
	}

	/**
	 * Copies the listed catalogue fields from a GoodItem; saveType, isDeletable, goodResource, the
	 * basket flags and canOrder are not copied and keep their defaults.
	 */
	public OrderedGoodItem(GoodItem item) {
		goodID = item.getGoodID();
		goodPrice = item.getGoodPrice();
		goodType = item.getGoodType();
		goodPackageCount = item.getGoodPackageCount();
		goodOrderCount = item.getGoodOrderCount();
		goodProducerID = item.getGoodProducerID();
		goodImageURL = item.getGoodImageURL();
		goodName = item.getGoodName();
		goodTypeString = item.getGoodTypeString();
		goodSize = item.getGoodSize();
		goodDescription = item.getGoodDescription();
		goodProducerName = item.getGoodProducerName();
		goodDeliveryDate = item.getGoodDeliveryDate();
		goodDeliveryLimit = item.getGoodDeliveryLimit();
		goodLoanDay = item.getGoodLoanDay();
		goodPaymentDescription = item.getGoodPaymentDescription();
		goodBrandName = item.getGoodBrandName();
		goodProducedCountry = item.getGoodProducedCountry();
		goodBarCode = item.getGoodBarCode();
		goodPackage = item.getGoodPackage();
		
		// Uses hyphens between hour and minute, so 14:05 is written as 14-05 after the date part.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH-mm");
		goodOrderDate = sf.format(new Date());
		saveDuration = item.getSaveDuration();
	}
	
	/**
	 * Clones another OrderedGoodItem, keeping its order date, isDeletable value and resource;
	 * saveType, goodIsSellOne, canOrder, isExistInBasket, isBasketItem and basketID are not copied
	 * and keep their defaults.
	 */
	public OrderedGoodItem(OrderedGoodItem item) {
		goodID = item.getGoodID();
		goodPrice = item.getGoodPrice();
		goodType = item.getGoodType();
		goodPackageCount = item.getGoodPackageCount();
		goodOrderCount = item.getGoodOrderCount();
		goodProducerID = item.getGoodProducerID();
		goodImageURL = item.getGoodImageURL();
		goodName = item.getGoodName();
		goodTypeString = item.getGoodTypeString();
		goodSize = item.getGoodSize();
		goodDescription = item.getGoodDescription();
		goodProducerName = item.getGoodProducerName();
		goodDeliveryDate = item.getGoodDeliveryDate();
		goodDeliveryLimit = item.getGoodDeliveryLimit();
		goodLoanDay = item.getGoodLoanDay();
		goodPaymentDescription = item.getGoodPaymentDescription();
		goodBrandName = item.getGoodBrandName();
		goodProducedCountry = item.getGoodProducedCountry();
		goodBarCode = item.getGoodBarCode();
		goodPackage = item.getGoodPackage();
		goodOrderDate = item.getGoodOrderDate();
		isDeletable = item.getIsDeletable();
		saveDuration = item.getSaveDuration();
		goodResource = item.getGoodResource();
	}

	/**
	 * Builds an item from a server JSON record; any key read with getInt or getString that is
	 * missing or of the wrong type throws JSONException out of the constructor, while
	 * deliverymincost, resource, catname, descriptiondaylimit and basketid are handled more
	 * leniently. goodOrderDate is left null.
	 */
	public OrderedGoodItem(JSONObject jb) throws JSONException {
		goodID = jb.getInt("id");
		
		int priceLevel = jb.getInt("pricelevel");
		
		// Price level 1 takes "price", any other level takes "price2"; e.g. pricelevel 2 with
		// price 500 and price2 450 gives goodPrice 450.
		if(priceLevel == 1){
			goodPrice = jb.getInt("price");
		}else{
			goodPrice = jb.getInt("price2");
		}
		
		// The image path is appended to Utils.IMAGE_HOST as is, with no separator added.
		goodImageURL = Utils.IMAGE_HOST + jb.getString("imagepath");
		changeGoodType(jb.getInt("price"), jb.getInt("price2"),
				jb.getInt("pricelevel"));
		goodPackageCount = jb.getInt("count");
		goodIsSellOne = false;
		goodProducerID = jb.getInt("inventorid");
		goodProducerName = jb.getString("inventorname");
		try {
			// Read as a string and parsed, so a missing or non-numeric value falls back to 0
			// instead of aborting construction.
			goodDeliveryLimit = Integer
					.parseInt(jb.getString("deliverymincost"));
		} catch (Exception e) {
			goodDeliveryLimit = 0;
		}

		// An absent or null resource leaves goodResource at 0.
		if(!jb.has("resource") || jb.isNull("resource")) {
		} else {
			
			// goodIsSellOne was set false just above, so the resource is multiplied by the package
			// count, e.g. resource 3 with count 12 gives 36.
			if(!goodIsSellOne)
				goodResource = jb.getInt("resource") * goodPackageCount;
			else
				goodResource = jb.getInt("resource");
		}
		
		goodName = jb.getString("name");
		goodSize = jb.getString("size");
		goodDescription = jb.getString("description");
		goodDeliveryDate = jb.getString("days");
		goodBrandName = jb.getString("brandname");
		goodProducedCountry = jb.getString("country");
		goodBarCode = jb.getString("barcode");
		goodPackage = jb.getString("savalgaa");
		// The unit name is appended only when a size exists, e.g. size "500" and majorname "g"
		// give "500 g"; an empty size stays empty.
		if (goodSize.length() > 0)
			goodSize += " " + jb.getString("majorname");
		saveDuration = jb.getString("expire");

		// A null catname leaves goodTypeString as the empty default.
		if (!jb.isNull("catname"))
			goodTypeString = jb.getString("catname");

		// payment description and loan day are joined by a separator
		if (!jb.isNull("descriptiondaylimit")) {
			// An empty string here, like a null value in the outer check, means no loan terms and
			// leaves canOrder false.
			if (!jb.getString("descriptiondaylimit").isEmpty()) {
				// Text before the separator becomes the payment description and text after it the
				// loan day count, e.g. "cash", separator, "30" gives "cash" and 30.
				String[] strParts = jb.getString("descriptiondaylimit").split(
						"mpibeku");
				try {
					goodPaymentDescription = strParts[0];
					goodLoanDay = Integer.parseInt(strParts[1]);
					canOrder = true;
				} catch (Exception e) {
					// A missing second part or a non-numeric day count lands here;
					// goodPaymentDescription may already hold the first part while canOrder
					// becomes false.
					canOrder = false;
				}
			} else
				canOrder = false;
		} else {
			canOrder = false;
		}
		// A positive basket count marks the item as already in the basket and uses that count as
		// the order quantity; otherwise goodOrderCount stays 0.
		if (jb.getInt("basketcount") > 0) {
			isExistInBasket = true;
			goodOrderCount = jb.getInt("basketcount");
		}
		// basketid is optional; when the key is absent basketID stays 0.
		if(jb.has("basketid"))
		basketID = jb.getInt("basketid");
	}

	/**
	 * Maps the two prices and the price level to a type code: 1 when level is 1 and wholesale is
	 * 0; 2 or 3 depending on which price is higher and the level; 4 for anything else, such as
	 * equal prices. E.g. retail 500, wholesale 450 gives 3 at level 1 and 2 at level 2. Check
	 * order matters: wholesale 0 at level 1 yields 1 before the retail-greater test could yield 3.
	 */
	private void changeGoodType(int retailPrice, int wholeSalePrice,
			int pricelevel) {
		if (wholeSalePrice == 0 && pricelevel == 1) {
			goodType = 1;
		} else if (wholeSalePrice > retailPrice && pricelevel == 1) {
			goodType = 2;
		} else if (wholeSalePrice > retailPrice && pricelevel == 2) {
			goodType = 3;
		} else if (retailPrice > wholeSalePrice && pricelevel == 1) {
			goodType = 3;
		} else if (retailPrice > wholeSalePrice && pricelevel == 2) {
			goodType = 2;
		} else {
			goodType = 4;
		}
	}

	public int getGoodID() {
		return goodID;
	}

	public void setGoodID(int goodID) {
		this.goodID = goodID;
	}

	public int getSaveType() {
		return saveType;
	}

	public void setSaveType(int saveType) {
		this.saveType = saveType;
	}

	public boolean isGoodIsSellOne() {
		return goodIsSellOne;
	}

	public void setGoodIsSellOne(boolean goodIsSellOne) {
		this.goodIsSellOne = goodIsSellOne;
	}

	/**
	 * Holds the code from changeGoodType for JSON-built items, or whatever was copied or set
	 * otherwise.
	 */
	public int getGoodType() {
		return goodType;
	}

	public void setGoodType(int goodType) {
		this.goodType = goodType;
	}

	public int getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(int goodPrice) {
		this.goodPrice = goodPrice;
	}

	public int getGoodPackageCount() {
		return goodPackageCount;
	}

	public void setGoodPackageCount(int goodPackageCount) {
		this.goodPackageCount = goodPackageCount;
	}

	public int getGoodOrderCount() {
		return goodOrderCount;
	}

	public void setGoodOrderCount(int goodOrderCount) {
		this.goodOrderCount = goodOrderCount;
	}

	public int getGoodProducerID() {
		return goodProducerID;
	}

	public void setGoodProducerID(int goodProducerID) {
		this.goodProducerID = goodProducerID;
	}

	public String getGoodImageURL() {
		return goodImageURL;
	}

	public void setGoodImageURL(String goodImageURL) {
		this.goodImageURL = goodImageURL;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public String getGoodSize() {
		return goodSize;
	}

	public void setGoodSize(String goodSize) {
		this.goodSize = goodSize;
	}

	public String getGoodDescription() {
		return goodDescription;
	}

	public void setGoodDescription(String goodDescription) {
		this.goodDescription = goodDescription;
	}

	public String getGoodProducerName() {
		return goodProducerName;
	}

	public void setGoodProducerName(String goodProducerName) {
		this.goodProducerName = goodProducerName;
	}

	public int getGoodDeliveryLimit() {
		return goodDeliveryLimit;
	}

	public void setGoodDeliveryLimit(int goodDeliveryLimit) {
		this.goodDeliveryLimit = goodDeliveryLimit;
	}

	public String getGoodDeliveryDate() {
		return goodDeliveryDate;
	}

	public void setGoodDeliveryDate(String goodDeliveryDate) {
		this.goodDeliveryDate = goodDeliveryDate;
	}

	public int getGoodLoanDay() {
		return goodLoanDay;
	}

	public void setGoodLoanDay(int goodLoanDay) {
		this.goodLoanDay = goodLoanDay;
	}

	public String getGoodPaymentDescription() {
		return goodPaymentDescription;
	}

	public void setGoodPaymentDescription(String goodPaymentDescription) {
		this.goodPaymentDescription = goodPaymentDescription;
	}

	public String getGoodBrandName() {
		return goodBrandName;
	}

	public void setGoodBrandName(String goodBrandName) {
		this.goodBrandName = goodBrandName;
	}

	public String getGoodProducedCountry() {
		return goodProducedCountry;
	}

	public void setGoodProducedCountry(String goodProducedCountry) {
		this.goodProducedCountry = goodProducedCountry;
	}

	public String getGoodBarCode() {
		return goodBarCode;
	}

	public void setGoodBarCode(String goodBarCode) {
		this.goodBarCode = goodBarCode;
	}

	public String getGoodPackage() {
		return goodPackage;
	}

	public void setGoodPackage(String goodPackage) {
		this.goodPackage = goodPackage;
	}

	/**
	 * Null for items built from JSON or by the no-argument constructor unless set through the
	 * setter.
	 */
	public String getGoodOrderDate() {
		return goodOrderDate;
	}

	public void setGoodOrderDate(String goodOrderDate) {
		this.goodOrderDate = goodOrderDate;
	}

	public String getGoodTypeString() {
		return goodTypeString;
	}

	public void setGoodTypeString(String goodTypeString) {
		this.goodTypeString = goodTypeString;
	}

	public int getIsDeletable() {
		return isDeletable;
	}

	public void setIsDeletable(int isDeletable) {
		this.isDeletable = isDeletable;
	}

	public String getSaveDuration() {
		return saveDuration;
	}

	public void setSaveDuration(String saveDuration) {
		this.saveDuration = saveDuration;
	}

	/**
	 * For JSON-built items this is the resource figure already multiplied by the package count.
	 */
	public int getGoodResource() {
		return goodResource;
	}

	public void setGoodResource(int goodResource) {
		this.goodResource = goodResource;
	}
}
