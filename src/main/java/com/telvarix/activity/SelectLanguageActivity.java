/*
 * Lets the user switch the app between English and Spanish. onCreate checks the radio button that
 * matches the current locale. Pressing Set reads the checked button's label, sets the default
 * locale, applies a new Configuration and rebuilds the screen through onConfigurationChanged. It
 * then posts the language code with the customer token. When the server reply passes
 * Parser.isSetLanguage, a non-cancelable dialog leads back to the dashboard.
 */
package com.telvarix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvarix.AsyncTaskCompleteListener;
import com.telvarix.R;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.parser.Parser;
import com.telvarix.utils.Constants;
import com.telvarix.utils.StartFreeTrialAsyncTask;
import com.library.ServiceResponse;

import java.net.URL;
import java.util.Locale;

import org.json.JSONObject;

public class SelectLanguageActivity extends Activity implements View.OnClickListener,AsyncTaskCompleteListener<ServiceResponse>, AdapterView.OnItemSelectedListener
{
	
	private TextView txtvw_header_title;
	private Button btn_app_logo, btn_cancel, btn_set;
	private RadioButton rdbtn_english, rdbtn_spanish;
	private RadioGroup rdbtn_group;
	private StartFreeTrialAsyncTask startFreeTrialAsyncTask;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_language);
		
		txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
		txtvw_header_title.setText(R.string.str_header_title_change_language);
		btn_app_logo = (Button)findViewById(R.id.btn_app_logo);
		btn_app_logo.setOnClickListener(this);
		
		rdbtn_english = (RadioButton)findViewById(R.id.rdbtn_english);
		rdbtn_spanish = (RadioButton)findViewById(R.id.rdbtn_spanish);
		rdbtn_group = (RadioGroup)findViewById(R.id.rdbtn_group);
		btn_cancel = (Button)findViewById(R.id.btn_cancel);
		btn_set = (Button)findViewById(R.id.btn_set);
		
		rdbtn_english.setOnClickListener(this);
		rdbtn_spanish.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		btn_set.setOnClickListener(this);
		
		// A language of "es" preselects Spanish; every other language, not only English,
		// preselects English.
		Locale currentLocale = getResources().getConfiguration().locale;
		System.out.println("Current Locale : " + currentLocale.getDisplayName());
		if(currentLocale.getLanguage().equalsIgnoreCase("es"))
		{
			rdbtn_spanish.setChecked(true);
		}
		else
		{
			rdbtn_english.setChecked(true);	
		}
	}
	
	/**
	 * Called by the framework and directly from Set. It pushes the configuration into the base
	 * context's resources, then reinflates the layout so strings load in the new language. Because
	 * setContentView replaces every view, all fields and listeners are bound again, and the radio
	 * is rechecked from the new locale.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	      super.onConfigurationChanged(newConfig);
	      getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
	      setContentView(R.layout.change_language);
	      
	      txtvw_header_title = (TextView)findViewById(R.id.txtvw_header_text);
	      txtvw_header_title.setText(R.string.str_header_title_change_language);
	      btn_app_logo = (Button)findViewById(R.id.btn_app_logo);
	      btn_app_logo.setOnClickListener(this);
	      rdbtn_english = (RadioButton)findViewById(R.id.rdbtn_english);
	      rdbtn_spanish = (RadioButton)findViewById(R.id.rdbtn_spanish);
	      rdbtn_group = (RadioGroup)findViewById(R.id.rdbtn_group);
	      btn_cancel = (Button)findViewById(R.id.btn_cancel);
	      btn_set = (Button)findViewById(R.id.btn_set);
	      
	      rdbtn_english.setOnClickListener(this);
	      rdbtn_spanish.setOnClickListener(this);
	      btn_cancel.setOnClickListener(this);
	      btn_set.setOnClickListener(this);
	      if(newConfig.locale.getLanguage().equalsIgnoreCase("es"))
	    	  rdbtn_spanish.setChecked(true);
	      else
	    	  rdbtn_english.setChecked(true);
	}	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_app_logo:
				Constants.callHomeScreen(this);
				break;
				
			case R.id.btn_cancel:
				finish();
				break;
			
			case R.id.btn_set:
				String strLocalLang = "";
				// The label of the checked button decides the language, so the comparison below
				// must cover the label as shown in either language.
				int id = rdbtn_group.getCheckedRadioButtonId();
				RadioButton radioButtonselected = (RadioButton) findViewById(id);
				String currentValue = radioButtonselected.getText().toString();
				// "English" and "Inglés" both mean English, whichever language the screen is in;
				// any other label selects "es".
				if(currentValue.equalsIgnoreCase("English") || currentValue.equalsIgnoreCase("Inglés"))
				{
					strLocalLang = "en";
					Locale locale_en = new Locale("en");
					Locale.setDefault(locale_en);
					Configuration config_en = new Configuration();
					config_en.locale = locale_en;
					// Calling this directly redraws the screen in the new language right away,
					// before any server reply.
					onConfigurationChanged(config_en);
				}
				else
				{
					strLocalLang = "es";
					Locale locale_es = new Locale("es");
					Locale.setDefault(locale_es);
					Configuration config_es = new Configuration();
					config_es.locale = locale_es;
					onConfigurationChanged(config_es);
				}
				
				// The local switch has already happened, so the language changes even when offline
				// or when the request fails.
				if (Constants.isNetworkAvailable(this))
				{
					JSONObject jsonUpdateLanguage = new JSONObject();
					try
					{
						CustomerDetail customerDetailBean = new CustomerDetail();
						jsonUpdateLanguage.put("token", customerDetailBean.getToken(this));
						jsonUpdateLanguage.put("language", strLocalLang);
						URL url = new URL(Constants.BASE_URL + Constants.UPDATE_LANGUAGE); 
						// "updatelanguage" is the tag matched in onTaskComplete.
						startFreeTrialAsyncTask = new StartFreeTrialAsyncTask(this, "updatelanguage", this, getString(R.string.loading), jsonUpdateLanguage.toString());
						startFreeTrialAsyncTask.execute(url);
					} 
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				break;
		}
	}

	/**
	 * Continues only when the exception type reads "NONE" and the parser confirms the change;
	 * otherwise it returns without any message.
	 */
	@Override
	public void onTaskComplete(ServiceResponse result, String method)
	{
		if (method.equalsIgnoreCase("updatelanguage"))
		{
			if (result.getResponseExceptionType().toString().equalsIgnoreCase("NONE"))
			{
				boolean isSetLanguage = Parser.isSetLanguage(result.getData().toString(), this);
				if(!isSetLanguage)
				{
					return;
				}
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Topupservice.example");
				alert.setMessage(getResources().getString(R.string.select_language_alert));
				alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// CLEAR_TOP closes the screens stacked above an existing dashboard
						// instance.
						Intent intent = new Intent(SelectLanguageActivity.this, DashboardActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				alert.setCancelable(false);
				alert.show();
			}
			
		}
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
		
	}
}
