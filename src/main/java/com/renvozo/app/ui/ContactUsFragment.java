/*
 * Shows a contact screen whose one text view displays the string passed to the constructor, and
 * reports the screen to Firebase Analytics each time its view is built.
 */
package com.renvozo.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renvozo.app.R;

public class ContactUsFragment extends Fragment {

    private LayoutInflater inflater;
    private FirebaseAnalytics firebaseAnalytics;
    private String type;

    public ContactUsFragment() {
    }

    /**
     * setRetainInstance keeps this object, and with it type, when the hosting activity is
     * recreated.
     */
    public ContactUsFragment(String type) {
        setRetainInstance(true);
        this.type = type;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contactus, container, false);

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // Tags the screen as "Contact Us" with this class's simple name.
        firebaseAnalytics.setCurrentScreen(getActivity(), "Contact Us", getClass().getSimpleName());

        this.inflater = inflater;

        TextView textView = (TextView) view.findViewById(R.id.textView1);
        // After the no-argument constructor, type is still null, so the text view shows no text.
        textView.setText(type);
        return view;
    }
}
