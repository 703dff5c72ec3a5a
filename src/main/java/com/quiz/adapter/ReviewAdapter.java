/*
 * Lists reviews as rows with a rating bar, the rating as a fraction, a title, a date and the body.
 * The date string is parsed with a timestamp pattern and reformatted as day/month/year in the
 * device's time zone. Recycled rows reuse the holder kept in their tag.
 */
package com.quiz.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;

import com.quiz.model.Review;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReviewAdapter extends ArrayAdapter {

    Context context;
    int layoutResId;
    List<Review> reviews = null;

    @Override
    public Object getItem(int position) {
        return getReview(position);
    }

    /**
     * The context must be an Activity for getView's cast. The raw list must hold only Reviews, or
     * getReview throws ClassCastException.
     */
    public ReviewAdapter(Context context, int layoutResId, List reviews) {
        // No list goes to the parent ArrayAdapter. getCount and getItem read reviews instead.
        super(context, layoutResId);
        this.layoutResId = layoutResId;
        this.context = context;
        this.reviews = reviews;
    }

    public View getView(int position, View view, ViewGroup parent) {
        ReviewViewHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(layoutResId, parent, false);
            holder = new ReviewViewHolder();
            holder.ratingBar = (RatingBar)view.findViewById(R.id.product_rating_bar);
            holder.ratingText = (TextViewFont)view.findViewById(R.id.product_rating_bar_text);
            holder.reviewTitleText = (TextViewFont)view.findViewById(R.id.product_review_title_text);
            holder.reviewDateText = (TextViewFont)view.findViewById(R.id.product_review_date_text);
            holder.reviewText = (TextViewFont)view.findViewById(R.id.product_review_text);
            view.setTag(holder);
        } else {
            holder = (ReviewViewHolder) view.getTag();
        }

        Review review = getReview(position);

        int maxRating = review.getMaxRating();
        int rating = review.getRating();
        // For example, a rating of 4 with a maximum of 5 shows the text 4/5.
        holder.ratingBar.setMax(maxRating);
        holder.ratingBar.setRating(rating);
        holder.ratingText.setText(rating + "/" + maxRating);

        holder.reviewTitleText.setText(review.getTitle());

        String dateText = review.getDateAdded();
        // A new formatter is built on each bind, with a literal T between date and time and a zone
        // offset at the end.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        Date date = null;
        try {
            date = dateFormat.parse(dateText);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure the date view shows the string as it came.
        if(date != null) {
            // Calendar uses the device's default zone, so the shown day can differ from the day
            // written in the string.
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar.MONTH is zero-based, hence the +1. There is no zero padding, so day 5 of
            // Calendar month 2 reads 5/3/ followed by the year.
            dateText = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        }
        holder.reviewDateText.setText(dateText);


        holder.reviewText.setText(review.getReview());

        return view;
    }

    public int getCount() {
        return reviews.size();
    }

    public Review getReview(int position) {
        return reviews.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
