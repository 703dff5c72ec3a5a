/*
 * Shows the post-purchase confirmation screen and wires its buttons to small listener classes:
 * continue shopping unwinds the back stack, rate and recommend call into MainActivity, and join is
 * hidden. The host activity is checked on attach for ItemListener because view creation reports
 * Empty content to it. The fragment manager stored in onCreateView is the one the
 * continue-shopping listener reads.
 */
package com.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quiz.callback.ItemListener;
import com.quiz.analytics.AnalyticsTracker;
import com.quiz.util.font.TextViewFont;
import com.quizclothing.R;

public class OrderConfirmationFragment extends Fragment {

    /**
     * Static and set in onCreate, so it holds the most recently created instance.
     */
    private static OrderConfirmationFragment instance;

    private FragmentActivity activity;

    private ItemListener listener;


    protected View rootView;
    protected TextViewFont orderNumberView;
    protected TextViewFont receiveEmailView;
    protected Button continueShoppingButton;
    protected Button joinButton;
    protected Button recommendButton;
    protected Button rateButton;
    FragmentManager fragmentManager;


    View.OnClickListener continueShoppingListener = new ContinueShoppingClickListener(this);
    View.OnClickListener rateListener = new RateClickListener(this);
    View.OnClickListener recommendListener = new RecommendClickListener(this);
    View.OnClickListener joinListener = new JoinClickListener(this);


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here fails fast with a clearer message if the host cannot receive
            // content-type updates.
            listener = (ItemListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ItemListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // Package-visible field read by ContinueShoppingClickListener when its button is pressed.
        fragmentManager = activity.getSupportFragmentManager();

        rootView = inflater.inflate(R.layout.fragment_order_confirmation, container, false);
        bindViews(rootView);

        // Reports Empty content to the host each time the view is created.
        listener.onItemReceived(ContentType.Empty);

        // Submit analytics
        AnalyticsTracker.getInstance().trackScreen("order-confirmation");

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setHasOptionsMenu(true);
    }

    private void bindViews(View rootView) {
        orderNumberView = (TextViewFont)rootView.findViewById(R.id.order_confirmation_order_number);
        receiveEmailView = (TextViewFont)rootView.findViewById(R.id.order_confirmation_receive_email_message);

        joinButton = (Button)rootView.findViewById(R.id.order_confirmation_join_button);
        joinButton.setOnClickListener(joinListener);
        // The join button gets a listener but is then hidden, so it cannot be pressed.
        joinButton.setVisibility(View.GONE);

        rateButton = (Button)rootView.findViewById(R.id.order_confirmation_rate_button);
        rateButton.setOnClickListener(rateListener);

        recommendButton = (Button)rootView.findViewById(R.id.order_confirmation_recommend_button);
        recommendButton.setOnClickListener(recommendListener);

        continueShoppingButton = (Button)rootView.findViewById(R.id.order_confirmation_continue_shopping_button);
        continueShoppingButton.setOnClickListener(continueShoppingListener);

        // Hides the activity-wide loader once all views are bound.
        MainActivity.getInstance().hideLoader();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Marks the fragment as visible to the user while its state is saved.
        setUserVisibleHint(true);
    }
}
