/*
 * Shows and hides a privacy policy overlay inside the activity's layout and records the player's
 * choices in PrefsStore. showPolicy fills three text views from HTML string resources, using
 * compact HTML mode on API 24 and later, and makes the overlay visible. hidePolicy hides it again
 * and resumes the game timer. A tap on the backdrop closes it, accept stores acceptance and closes
 * it, decline stores refusal and exits the app, and a tap on the second text toggles analytics
 * collection and rewrites that text. The policyVisible flag lets onResume leave an open overlay on
 * screen.
 */
package com.valvano.memorygame.view;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valvano.memorygame.GameActivity;
import com.valvano.memorygame.R;
import com.valvano.memorygame.game.PrefKey;
import com.valvano.memorygame.game.PrefsStore;

import java.util.Random;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {

    /**
     * Null until setGame; hidePolicy and the decline button dereference it.
     */
    GameActivity game;
    /**
     * True from showPolicy until hidePolicy. onResume reads it to decide whether to collapse the
     * overlay.
     */
    boolean policyVisible = false;

    public PrivacyPolicyFragment() {
        new Random();
    }

    private boolean isAnalyticsOptedOut() {
        boolean analyticsOptedOut = (boolean)PrefsStore.get(PrefKey.ANALYTICS_OPTED_OUT);
        return analyticsOptedOut;
    }

    /**
     * Called from onResume. It hides the outer overlay only when no policy is showing, so
     * returning to the app with the policy open leaves it open. The background of
     * finish_animationbox is cleared on every call, since resource id 0 means no background.
     */
    private void hidePolicyBox() {
        if(!policyVisible)
            getActivity().findViewById(R.id.privpol_outer).setVisibility(View.GONE);
        getActivity().findViewById(R.id.finish_animationbox).setBackgroundResource(0);
    }

    /**
     * Flips the stored opt-out flag and applies the matching Firebase Analytics collection setting
     * in the same step. The current state is read from the store, not from the SDK.
     */
    private void toggleAnalytics() {
        if(!isAnalyticsOptedOut()) {
            FirebaseAnalytics.getInstance(getActivity()).setAnalyticsCollectionEnabled(false);
            PrefsStore.put(PrefKey.ANALYTICS_OPTED_OUT,true);
        } else {
            FirebaseAnalytics.getInstance(getActivity()).setAnalyticsCollectionEnabled(true);
            PrefsStore.put(PrefKey.ANALYTICS_OPTED_OUT,false);
        }
    }

    /**
     * Bound in onResume because these views are found through the activity, which needs this
     * fragment's view attached. The inner box is bound too, so a tap inside it is handled here,
     * falls to onClick's default branch, and is not taken as a tap on the outer backdrop.
     */
    private void bindListeners() {
        getActivity().findViewById(R.id.privpol_outer).setOnClickListener(this);
        getActivity().findViewById(R.id.privpol_accept_button).setOnClickListener(this);
        getActivity().findViewById(R.id.privpol_box).setOnClickListener(this);
        getActivity().findViewById(R.id.privpol_decline_button).setOnClickListener(this);
        getActivity().findViewById(R.id.privacy_text2).setOnClickListener(this);
    }

    /**
     * Rewrites only the second text after an analytics toggle, choosing the opted-in or opted-out
     * string. API 24 and later use fromHtml with the compact flag; older devices use the
     * single-argument form.
     */
    private void updatePolicyText() {
        boolean analyticsOptedOut = isAnalyticsOptedOut();
        TextView textTwo = getActivity().findViewById(R.id.privacy_text2);

        if (Build.VERSION.SDK_INT >= 24) {
            if(!analyticsOptedOut)
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_in) , Html.FROM_HTML_MODE_COMPACT));
            else
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_out) , Html.FROM_HTML_MODE_COMPACT));
        } else {
            if(!analyticsOptedOut)
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_in)));
            else
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_out)));

        }
    }

    public void setGame(GameActivity game) {
        this.game = game;
    }

    /**
     * Pads the outer overlay by fixed pixel values, 150 left and right and 50 top and bottom,
     * whatever the screen density.
     */
    public void applyPadding() {
        RelativeLayout box = getActivity().findViewById(R.id.privpol_box);
        int horizontalPadding = 150;
        int verticalPadding = 50;
        RelativeLayout ll = getActivity().findViewById(R.id.privpol_outer);
        ll.setPadding(horizontalPadding,verticalPadding,horizontalPadding,verticalPadding);
    }

    /**
     * The first and third texts get LinkMovementMethod so the links in their HTML respond to taps.
     * The second gets ScrollingMovementMethod, and a tap anywhere on it is handled by onClick as
     * an analytics toggle. The opt-out state is read once, so the second text matches the store as
     * it is at the moment the policy is shown.
     */
    public void loadPolicyText() {

        TextView textOne = getActivity().findViewById(R.id.privacy_text);
        TextView textTwo = getActivity().findViewById(R.id.privacy_text2);
        TextView textThree = getActivity().findViewById(R.id.privacy_text3);

        boolean analyticsOptedOut = isAnalyticsOptedOut();

        if (Build.VERSION.SDK_INT >= 24) {
            Linkify.addLinks(textOne, Linkify.ALL);
            textOne.setText(Html.fromHtml(getString(R.string.privpolicytext2_newdevices), Html.FROM_HTML_MODE_COMPACT));
            textOne.setMovementMethod(LinkMovementMethod.getInstance());

            if(!analyticsOptedOut)
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_in) , Html.FROM_HTML_MODE_COMPACT));
            else
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_out) , Html.FROM_HTML_MODE_COMPACT));

            textTwo.setMovementMethod(ScrollingMovementMethod.getInstance());

            textThree.setText(Html.fromHtml(getString(R.string.privpolicytext4_newdevices), Html.FROM_HTML_MODE_COMPACT));
            textThree.setMovementMethod(LinkMovementMethod.getInstance());

        } else {

            Linkify.addLinks(textOne, Linkify.ALL);
            textOne.setText(Html.fromHtml(getString(R.string.privpolicytext2)));
            textOne.setMovementMethod(LinkMovementMethod.getInstance());

            if(!analyticsOptedOut)
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_in)));
            else
                textTwo.setText(Html.fromHtml(getString(R.string.privpolicytext3_out)));
            textTwo.setMovementMethod(ScrollingMovementMethod.getInstance());

            textThree.setText(Html.fromHtml(getString(R.string.privpolicytext4)));
            textThree.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    /**
     * Sets the flag first, reloads the text so it reflects the current opt-out state, and scrolls
     * back to the top so each showing starts at the beginning.
     */
    public void showPolicy() {
        policyVisible = true;
        applyPadding();
        loadPolicyText();
        ((android.widget.ScrollView)getActivity().findViewById(R.id.priv_scroller)).scrollTo(0,0);
        getActivity().findViewById(R.id.privpol_outer).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.privpol_box).setVisibility(View.VISIBLE);
    }

    /**
     * A tap on the backdrop closes the overlay without changing the stored acceptance. Decline
     * writes false before calling exitApp.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.privpol_outer:
            {
                hidePolicy();
                break;
            }
            case R.id.privpol_accept_button:
            {
                PrefsStore.put(PrefKey.ACCEPTED_PRIVACY_POLICY, true);
                hidePolicy();
                break;
            }
            case R.id.privpol_decline_button:
            {
                PrefsStore.put(PrefKey.ACCEPTED_PRIVACY_POLICY, false);
                game.controller.exitApp();
                break;
            }
            case R.id.privacy_text2:
            {
                toggleAnalytics();
                updatePolicyText();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privpolicy, container, false);

        return rootView;
    }

    /**
     * Each resume collapses the overlay unless the policy is open, then binds the listeners again;
     * setOnClickListener replaces any earlier listener, so repeated binding does not stack.
     */
    @Override
    public void onResume() {
        super.onResume();

        hidePolicyBox();
        bindListeners();
    }

    /**
     * Resumes the game timer on every hide, whether the hide comes from the backdrop or from the
     * accept button.
     */
    public void hidePolicy() {
        policyVisible = false;
        getActivity().findViewById(R.id.privpol_outer).setVisibility(View.GONE);
        getActivity().findViewById(R.id.privpol_box).setVisibility(View.GONE);

        game.gameView.resumeTimer();
    }

}
