/*
 * A clickable text label that holds the chosen country code. It starts on the first entry of the
 * init bean's country-code list. When tapped, it creates a CountryCodeDialog whose callback stores
 * the chosen bean and shows that bean's name. getCurrentCountryCode returns whichever bean was set
 * last.
 */
package com.pelmevo.gamesdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.pelmevo.gamesdk.bean.CountryCodeBean;
import com.pelmevo.gamesdk.bean.PublicBean;
import com.pelmevo.gamesdk.core.GameSdkManager;
import com.pelmevo.gamesdk.ui.account.CountryCodeDialog;

public class SelectCountryCodeView extends TextView implements View.OnClickListener {
   private Context context;
   private CountryCodeBean currentCountryCode;

   public SelectCountryCodeView(Context context) {
      this(context, null);
   }

   public SelectCountryCodeView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public SelectCountryCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.context = context;
      this.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
      this.setOnClickListener(this);
      // The init bean must already be loaded with at least one country code before this view is
      // built, because get(0) throws on an empty list.
      this.currentCountryCode = GameSdkManager.getInstance().getInitBean().getCountryCode().get(0);
      this.setText(this.currentCountryCode.getName());
   }

   public CountryCodeBean getCurrentCountryCode() {
      return this.currentCountryCode;
   }

   public void onClick(View view) {
      if(view.getId() == this.getId()) {
         new CountryCodeDialog(this.context, new PublicBean<CountryCodeBean>() {
            public void onCallback(CountryCodeBean bean) {
               SelectCountryCodeView.this.currentCountryCode = bean;
               SelectCountryCodeView.this.setText(SelectCountryCodeView.this.currentCountryCode.getName());
            }
         });
      }

   }
}
