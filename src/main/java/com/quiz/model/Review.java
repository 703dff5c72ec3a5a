/*
 * Parses one product review from JSON: rating fields come from the nested rating object using its
 * rounded value, and title, date and text are copied as strings.
 */
package com.quiz.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for product reviews
 *
 */
public class Review {

	private int rating;
	private int maxRating;
	private String title;
	private String dateAdded;
	private String review;
	
	public Review(JSONObject review) {
		try {
			// Without a rating object or its keys, rating and maxRating stay 0; dateAdded is kept
			// as the raw string with no date parsing.
			if (!review.isNull("rating")) {
				JSONObject rating = review.getJSONObject("rating");
				if (!rating.isNull("roundedValue")) this.rating = rating.getInt("roundedValue");
				if (!rating.isNull("maxValue")) this.maxRating = rating.getInt("maxValue");
			}
			if (!review.isNull("title")) this.title = review.getString("title");
			if (!review.isNull("dateAdded")) this.dateAdded = review.getString("dateAdded");
			if (!review.isNull("review")) this.review = review.getString("review");
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	
	
	public int getRating() {
		return rating;
	}
	
	public int getMaxRating() {
		return maxRating;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getDateAdded() {
		return dateAdded;
	}
	
	public String getReview() {
		return review;
	}
}
