/*
 * Holds the list-level fields of one product read from a JSON object: SKU, name, brand, price,
 * discount flag, previous price, thumbnail and rating. The constructor keeps the whole object and
 * reads each key only when it is present and not null. All reads share one try block, so a
 * JSONException leaves the later fields unset. Setters are private and only getters are public.
 */
package com.a.a.checkout;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductSummary {
    
    private String sku;
    
    private String name;

    private String brandName;
    
    private String price;
    
    private boolean discounted;
    
    private String previousPrice;
    
    private JSONObject thumbnailImage;
    
    private boolean hasRating;
    
    /**
     * 0 when the product has no rating.
     */
    private int roundedRating;
        
    /**
     * The source object itself, which ProductSearch passes on when it builds a ProductDetail from
     * a loaded summary.
     */
    private JSONObject rawJson;
    
    public ProductSummary(JSONObject jsonObject) {
        
        // Stored before parsing, so rawJson is set even when a later field fails.
        setRawJson(jsonObject);
        
        try {
            if (!jsonObject.isNull("SKU")) {
                this.setSku(jsonObject.getString("SKU"));
            }
            if (!jsonObject.isNull("name")) {
                this.setName(jsonObject.getString("name"));
            }
            if (!jsonObject.isNull("brandName")) {
                this.setBrandName(jsonObject.getString("brandName"));
            }
            if (!jsonObject.isNull("price")) {
                JSONObject jsonPrice = jsonObject.getJSONObject("price");
                // A price object without an amount throws here, and the fields after it are
                // skipped.
                this.setPrice(jsonPrice.getString("amount"));
            }
            if (!jsonObject.isNull("isDiscounted")) {
                this.setDiscounted(jsonObject.getBoolean("isDiscounted"));
            }
            if (!jsonObject.isNull("previousPrice")) {
                JSONObject jsonPrice = jsonObject.getJSONObject("previousPrice");
                this.setPreviousPrice(jsonPrice.getString("amount"));
            }
            if (!jsonObject.isNull("resizedMainImage")) {
                this.thumbnailImage = jsonObject.getJSONObject("resizedMainImage");
            }
            
            // hasRating becomes true as soon as the rating key exists, even if reading
            // roundedValue then fails and leaves roundedRating at 0.
            if (!jsonObject.isNull("rating")) {
                this.setHasRating(true);
                JSONObject jsonRating = jsonObject.getJSONObject("rating");
                this.setRoundedRating(jsonRating.getInt("roundedValue"));
            } else {
                this.setHasRating(false);
            }
        } catch (JSONException jsonex) {
            jsonex.printStackTrace();
        }        
    }

    public String getSku() {
    		return sku;
    }
    private void setSku(String sku) {
    		this.sku = sku;
    }

    public String getName() {
    		return name;
    }
    private void setName(String name) {
    		this.name = name;
    }

    private void setBrandName(String brandName) {
		this.brandName = brandName;
    }
    
    public String getPrice() {
		return price;
    }
    private void setPrice(String price) {
		this.price = price;
    }

    public boolean isDiscounted() {
		return discounted;
    }
    private void setDiscounted(boolean discounted) {
    		this.discounted = discounted;
    }

    public String getPreviousPrice() {
		return previousPrice;
    }
    private void setPreviousPrice(String previousPrice) {
    		this.previousPrice = previousPrice;
    }

    public boolean hasRating() {
        return this.hasRating;
    }
    private void setHasRating(boolean hasRating) {
        this.hasRating = hasRating;
    }
    private void setRoundedRating(int roundedRating) {
        this.roundedRating = roundedRating;
    }
    public int getRoundedRating() {
        return this.roundedRating;
    }

    public JSONObject getRawJson() {
        return rawJson;
    }
    private void setRawJson(JSONObject rawJson) {
        this.rawJson = rawJson;
    }
    
    public JSONObject getThumbnailImage() {
        return thumbnailImage;
    }
}
