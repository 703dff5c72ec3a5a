/*
 * Keeps one shared product-search state: category, keywords, sort mode, facet filters and the
 * pages of results loaded so far. It turns that state into a query for the product request
 * singleton. Filter and sort changes clear loaded results, and search sends the count of held
 * products as offset, so repeating an unchanged search loads the next page. onResponse appends
 * returned products, replaces totalFound, facets and the selected filters, and notifies the search
 * listener. Detail and barcode lookups set a second listener, which onResponse uses for detail and
 * tracking replies.
 */
package com.a.a.checkout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.shop.api.listener.CartItemCallback;
import com.shop.api.listener.MessageCallback;
import com.shop.api.listener.RequestInfo;
import com.shop.api.listener.ResponseCallback;
import com.shop.api.request.ProductRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductSearch implements ResponseCallback {

    /**
     * Created on the first getInstance call; every caller shares this one state.
     */
    private static ProductSearch instance = null;

    /**
     * Active filters. Several entries may share a key, and search then joins their values with
     * commas.
     */
    private List<FacetFilter> facetFilters = new ArrayList<FacetFilter>();
    /**
     * Null means nothing has been loaded yet, which canLoadMore treats as more to load;
     * clearResults empties the list but keeps the object.
     */
    private List<ProductSummary> products;
    private String category;
    private String keywords;
    /**
     * Total hits from the last search reply. clearResults leaves it as it is, so canLoadMore
     * compares against the old total until the next reply.
     */
    private int totalFound;
    /**
     * Page size sent with every search, 24 from the constructor.
     */
    private int pageSize;
    
    private JSONArray facets;    
    
    private ProductDetail productDetail;
    
    private MessageCallback searchListener;
    
    private CartItemCallback detailListener;
    private String sortKey;
    private boolean sortAscending;
    /**
     * Name from the last search reply, set back to empty whenever results are cleared.
     */
    private String categoryName = "";
    
    public static ProductSearch getInstance() {
        if (ProductSearch.instance == null) {
            ProductSearch.instance = new ProductSearch();
        }
        return ProductSearch.instance;
    }
    
    protected ProductSearch() {
        totalFound = 0;
        pageSize = 24;
    }

    /**
     * With the list emptied, getProductCount returns 0 and the next search asks from offset 0.
     */
    private void clearResults() {
        if (products != null) {
            products.clear();
        }
        categoryName = "";
    }
    
    /**
     * Filters and totalFound are left untouched.
     */
    public void reset() {
        this.setSortMode(0);
        category = null;
        keywords = null;
        sortKey = null;
        clearResults();
    }
    
    public String getCategory() {
        return this.category;
    }
    
    public String getKeywords() {
        return this.keywords;
    }
    
    public List<ProductSummary> getProducts() {
        return this.products;
    }
    
    public int getProductCount() {
        if (products != null) {
            return products.size();
        }
        return 0;
    }
    
    public boolean canLoadMore() {
        // With 24 loaded and totalFound 60 this is true, at 60 it is false, and before any reply
        // it is true.
        return (products == null || products.size() < totalFound);
    }
    
    public int getTotalFound() {
        return this.totalFound;
    }
    
    public void addFacetFilter(FacetFilter filter) {
        this.facetFilters.add(filter);
        clearResults();
    }
    
    /**
     * Drops the first filter with the same key and then adds the new one, so a key holds a single
     * value as long as only this method sets it.
     */
    public void setFacetFilter(FacetFilter newFilter) {
        this.removeFacet(newFilter);
        this.facetFilters.add(newFilter);
        clearResults();
    }
    
    public void removeFacetValue(FacetFilter oldFilter) {
        // Removes every filter with the same key and value; stepping i back after a removal keeps
        // the loop from skipping the element that moved into slot i.
        for (int i=0; i < facetFilters.size(); ++i) {
            FacetFilter filter = facetFilters.get(i);
            if (filter.getKey().equals(oldFilter.getKey()) && filter.getValue().equals(oldFilter.getValue())) {
                facetFilters.remove(filter);
                clearResults();
                --i;
            }
        }
    }
    
    public void removeFacet(FacetFilter filter) {
        // The break means only the first filter with this key is removed, and other values under
        // the key stay.
        for (int i=0; i < facetFilters.size(); ++i) {
            FacetFilter oldFilter = facetFilters.get(i);
            if (oldFilter.getKey().equals(filter.getKey())) {
                facetFilters.remove(oldFilter);
                clearResults();
                break;
            }
        }        
    }
    
    public void clearFacetFilters() {
        if (facetFilters != null) {
            facetFilters.clear();
        }
        clearResults();
    }
    
    public List<FacetFilter> getFacetFilters() {
        return this.facetFilters;
    }

    public int getSortMode() {
        return this.sortMode;
    }
    
    private int sortMode;
    
    public void setSortMode(int sortMode) {
        this.sortMode = sortMode;
        this.clearResults();
        // Values outside 0 to 3 still store sortMode and clear results but keep the previous
        // sortKey and order.
        switch (sortMode) {
        case 0: // Best match - backend's default
            this.sortKey = null;
            break;
        case 1: // Price - high to low
            this.sortKey = "price";
            this.sortAscending = false;
            break;
        case 2: // Price low to high
            this.sortKey = "price";
            this.sortAscending = true;
            break;
        case 3: // Newest first
            this.sortKey = "age";
            this.sortAscending = true;
            break;
        }
    }

    public JSONArray getFacets() {
        return this.facets;
    }
    
    /**
     * A new category sets keywords to null first, so a new category search given keywords too is
     * treated as a fresh keyword search in that category. A new or changed query clears the
     * results and the sort.
     */
    public void search(MessageCallback listener, String category, String keywords, List<FacetFilter> filters) {
        this.searchListener = listener;
        
        // From no category, results are dropped while sort and filters stay; from a different
        // category, sort and results are reset as well.
        if (category != null) {
            if (!category.equals(this.category)) {
                this.keywords = null;
            }
            if (this.category == null) {
                this.products = null;
                this.category = category;
                if (filters != null) {
                    this.facetFilters.clear();
                }
            } 
            else if (!category.equals(this.category)) {
                this.reset();
                this.category = category;
            }
        } 
        else {
            // A null category clears the stored one without clearing results.
            this.category = category;
        }
        
        // Keywords follow the same pattern: first keywords drop results and the sort, and changed
        // keywords reset everything and then restore the category given to this call.
        if (keywords != null) {
            if (this.keywords == null) {
                this.products = null;
                this.setSortMode(0);
                if (filters != null) {
                    this.facetFilters.clear();
                }
                this.keywords = keywords;
            } 
            else if (!this.keywords.equals(keywords)) {
                this.reset();
                this.keywords = keywords;
                this.category = category;
            }
        } 
        else {
            this.keywords = keywords;
        }

        if (filters != null) {
            // The caller's list object becomes the filter list itself, so later add and remove
            // calls change that list.
            this.facetFilters = filters;
        }
                
        String filtersQuery = "";
        if (this.facetFilters != null && this.facetFilters.size() != 0) {
            // Filters are grouped by key with their values joined by commas, so colour=red and
            // colour=blue give "&colour=red,blue". HashMap order decides the order of the keys in
            // the query.
            Map map = new HashMap();
            for (int i=0; i < facetFilters.size(); ++i){
                FacetFilter filter = facetFilters.get(i);
                String key = filter.getKey();
                if (map.containsKey(key)) {
                    String value = (String) map.get(key) + "," + filter.getValue();
                    map.put(key, value);    
                } else {
                    map.put(filter.getKey(), filter.getValue());
                }
            }
            Iterator it = map.entrySet().iterator();
	        while (it.hasNext()) {
	            Map.Entry pairs = (Map.Entry) it.next();
	            filtersQuery += "&" + pairs.getKey() + "=" + pairs.getValue();
	        }
        }
        
        String searchQuery = null;
        if (keywords != null) {
            // Only spaces are percent-encoded; all other characters go into the query as given.
            String keywordsEscaped = keywords.replaceAll(" ", "%20");
            searchQuery = "keywords=" + keywordsEscaped;
        }
        
        String sortQuery = null;
        if (sortKey != null) {
            sortQuery = "sort=" + sortKey;
            sortQuery += "&" + (this.sortAscending ? "order=" + "asc" : "order=" + "desc");
        }
        
        // Example: keywords "red shoe", filter colour=red and sort mode 1 give
        // "keywords=red%20shoe&colour=red&sort=price&order=desc". Without keywords, or with a
        // category, the string starts with "&".
        if (keywords != null) {
            filtersQuery = (this.category != null ? "&" : "") + searchQuery + filtersQuery;
        }
        if (sortKey != null) {
            if (filtersQuery != null) {
                filtersQuery += "&";                
            }
            filtersQuery += sortQuery;
        }
        
        // The offset is the number of loaded products, 0 after any clear, and this object handles
        // the reply.
        ProductRequest.getInstance().requestProducts(this.category, filtersQuery, this.getProductCount(), this.pageSize, this);
    }
    
    public void loadProductDetail(CartItemCallback listener, String sku) {
        // Both lookups overwrite detailListener, so the reply goes to the latest caller.
        this.detailListener = listener;
        ProductRequest.getInstance().requestProduct(sku, this);
    }
    
    public void lookupBarcode(CartItemCallback listener, String barcode) {
        this.detailListener = listener;        
        ProductRequest.getInstance().requestProductBarcode(barcode, this);
    }
    
    /**
     * Request types 3, 5 and 45 are handled on success and on error; a reply body that is not an
     * object reports a failure.
     */
    @Override
    public void onResponse(ApiResponse response) {
        // request types: 3 product search, 5 product detail, 45 tracking
        if (response.error == null) {
            if (response.requestType == 3) {
                JSONObject jsonObject = null;
                JsonResponse jsonResponse = (JsonResponse) response;                
                try {
                    // A body that is not an object reports failure with the parse message and
                    // stops without changing any state.
                    jsonObject = jsonResponse.getJsonObject();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    if (this.searchListener != null) {
                        this.searchListener.onMessage(null, false, ex.getMessage());
                    }
                    return;
                }

                // Keys are read one after another in one try; a malformed key stops the rest, yet
                // the listener still gets success.
                try {
                    if (!jsonObject.isNull("name")) {
                        this.categoryName = jsonObject.getString("name");
                    }
                    if (!jsonObject.isNull("totalFound")) {
                        // totalFound is replaced by each reply, while products are appended below.
                        this.totalFound = jsonObject.getInt("totalFound");    
                    }
                    if (!jsonObject.isNull("facets")) {
                    	    this.facets = jsonObject.getJSONArray("facets");
                    }
                    if (!jsonObject.isNull("products")) {
                        JSONArray products = jsonObject.getJSONArray("products");
                        try {
                            // Appending makes each page add to the earlier ones; the list is
                            // created by the first reply after it was set to null.
                            if (this.products == null) {
                                this.products = new ArrayList<ProductSummary>();
                            }
                            for (int i=0; i < products.length(); i++) {
                                JSONObject productObject = products.getJSONObject(i);
                                ProductSummary summary = new ProductSummary(productObject);
                                this.products.add(summary);
                            }
                        } catch (JSONException jsonex) {
                            // A bad entry ends the loop, and the summaries added before it are
                            // kept.
                            jsonex.printStackTrace();
                        }
                    }
                    if (!jsonObject.isNull("selectedFacets")) {
                        JSONArray selectedFacets = jsonObject.getJSONArray("selectedFacets");
                        // The server's selected facets replace the local filters with one
                        // FacetFilter per value, so two values under colour give two filters keyed
                        // colour.
                        this.facetFilters.clear();
                        for (int i=0; i<selectedFacets.length(); i++) {
                            JSONObject facetObject = selectedFacets.getJSONObject(i);
                            String facetName = facetObject.getString("displayName");
                            String facetKey = facetObject.getString("key");
                            JSONArray values = facetObject.getJSONArray("values");
                            for (int j=0; j < values.length(); j++) {
                                JSONObject valueObject = values.getJSONObject(j);
                                String valueName = valueObject.getString("displayName");
                                String valueKey = valueObject.getString("value");
                                FacetFilter filter = new FacetFilter(facetName, facetKey, valueName, valueKey);
                                this.facetFilters.add(filter);
                            }
                        }
                    }
                } catch (JSONException jsonex) {
                    jsonex.printStackTrace();
                }
                if (this.searchListener != null) {
                    // If the reply had no name, the last stored name is sent, or empty after a
                    // clear.
                    this.searchListener.onMessage(this.categoryName, true, null);
                }
            }
            else if (response.requestType == 5) {
                JsonResponse jsonResponse = (JsonResponse) response;                
                try {
                    JSONObject productObject = jsonResponse.getJsonObject();
                    // A missing SKU becomes an empty string, which matches only a summary whose
                    // SKU is also empty.
                    String productSku = "";
                    if (!productObject.isNull("SKU")) {
                        productSku = productObject.getString("SKU");
                    } 
                    boolean foundSummary = false;
                    if (this.products != null) {
                        for (ProductSummary summary : this.products) {
                            if (summary.getSku() != null && summary.getSku().equals(productSku)) {
                                // A loaded summary's raw JSON supplies the summary fields and the
                                // reply supplies the detail fields; without a match the reply
                                // supplies both.
                                this.productDetail = new ProductDetail(summary.getRawJson(), productObject);
                                foundSummary = true;
                                break;
                            }
                        }
                    }
                    if (!foundSummary) {
                        this.productDetail = new ProductDetail(productObject, productObject);
                    }
                } catch (JSONException jsonex) {
                    jsonex.printStackTrace();
                    if (detailListener != null) {
                        detailListener.onItemResult(null, false, jsonex.getMessage());
                    }
                    return;
                }
                
                if (detailListener != null) {
                    detailListener.onItemResult(this.productDetail, true, null);
                }
            }
            else if (response.requestType == 45) {
                JsonResponse jsonResponse = (JsonResponse) response;                
                JSONObject jsonTracking = null;
                try {
                    JSONObject jsonObject = jsonResponse.getJsonObject();
                    // jsonTracking stays null when trackingSKU is absent or cannot be read, and
                    // the listener still gets true.
                    if (!jsonObject.isNull("trackingSKU")) {
                        String trackingSku = jsonObject.getString("trackingSKU");
                        jsonTracking = new JSONObject();
                        jsonTracking.put("trackingSKU", trackingSku);                        
                    }
                } catch (JSONException jsonex) {
                    jsonex.printStackTrace();
                }
                
                if (detailListener != null) {
                    detailListener.onTrackingResult(true, null, jsonTracking);
                }                    
            }
        } else if (response.requestType == 45) {
        	
        		// Error replies for tracking report false with the response message.
        		detailListener.onTrackingResult(false, new RequestInfo(0, response.getMessage()), null);
            
        } else if (response.requestType == 3) {
            if (this.searchListener != null) {
                this.searchListener.onMessage(null, false, response.getMessage());
            }
        } else if (response.requestType == 5) {
            if (detailListener != null) {
                detailListener.onItemResult(null, false, response.getMessage());
            }
        }
    }
}
