/*
 * Screen that shows subscription plans as a swipeable image pager with a tab indicator, plus a
 * terms line whose two phrases open PartnerPostActivity. onCreate wires the toolbar, pager and
 * tabs, then builds a spannable string in which each phrase gets a click handler, no underline and
 * blue text. The toolbar's up arrow finishes the activity.
 */
package com.lorlevex.news.subscription;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ntdtv.news.R;
import com.lorlevex.news.features.articledetails.PartnerPostActivity;

public class SubscriptionPlansActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription_plans);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The title is shown by the text_title view set next, not by the action bar.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(R.id.text_title)).setText(getString(R.string.subscribe_the_epoch_times));

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.indicator);
        PlansPagerAdapter plansPagerAdapter = new PlansPagerAdapter(this);
        viewPager.setAdapter(plansPagerAdapter);
        // With autoRefresh true, the tabs repopulate, one per page, when the pager's adapter or
        // its data changes.
        tabLayout.setupWithViewPager(viewPager, true);

        TextView describeText = findViewById(R.id.term_and_policy);
        Button threeMonthReportButton = findViewById(R.id.three_months_btn);
        Button firstYearReportButton = findViewById(R.id.first_year_btn);

        String describeString = getString(R.string.terms_of_service_and_privacy_policy);
        String termStr = getString(R.string.terms_of_service);
        String privacyStr = getString(R.string.signup_privacy_policy);
        // Both phrases must occur inside the full sentence, or indexOf returns -1 and the setSpan
        // calls below throw for a negative start. Only the first occurrence of each phrase is
        // linked.
        int termStart = describeString.indexOf(termStr);
        int privacyStart = describeString.indexOf(privacyStr);
        SpannableString span = new SpannableString(describeString);


        // Each click starts PartnerPostActivity with a fixed page address and a localized title;
        // the third argument is passed as null.
        ClickableSpan termSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PartnerPostActivity.start(SubscriptionPlansActivity.this, "https://www.news.example/terms-of-service", null, getString(R.string.terms_of_service));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PartnerPostActivity.start(SubscriptionPlansActivity.this, "https://www.news.example/privacy-notice", null, getString(R.string.privacy_policy_title));
            }
        };

        // Each phrase gets three spans over the same range: click handling, underline removal and
        // blue text. SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing over text inserted at either
        // edge.
        span.setSpan(termSpan, termStart, termStart + termStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new NoUnderlineSpan(), termStart, termStart + termStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_700)), termStart, termStart + termStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(privacySpan, privacyStart, privacyStart + privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new NoUnderlineSpan(), privacyStart, privacyStart + privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_700)), privacyStart, privacyStart + privacyStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        describeText.setText(span);
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans, so
        // the phrases would not respond.
        describeText.setMovementMethod(LinkMovementMethod.getInstance());

        threeMonthReportButton.setOnClickListener(v->{

        });
        firstYearReportButton.setOnClickListener(v->{

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home is the toolbar's up arrow enabled above; finishing returns to the previous
            // screen, and the super call still runs.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
