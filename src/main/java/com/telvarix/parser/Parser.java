/*
 * Turns the server's JSON replies into beans, lists and true/false results for Android activities.
 * Nearly every method follows the same path: it parses the reply text into a JSONObject and reads
 * Status.Success. When Success is true, it maps the Data section. When Success is false, it passes
 * Status.ErrorDescription with the activity to Constants.checkErrorMsg. A parse exception sends
 * the internal_server_error string either to Constants.showAlertDialog or to checkErrorMsg, and
 * the method then returns its starting value: an empty list, null or false. All methods are static
 * and share no state, so they can be called in any order.
 */
package com.telvarix.parser;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvarix.R;
import com.telvarix.activity.LoginActivity;
import com.telvarix.bean.BeanPhoneBookAllContacts;
import com.telvarix.bean.CreditCardType;
import com.telvarix.bean.CustomerDetail;
import com.telvarix.bean.LDICarrier;
import com.telvarix.bean.RegistrationCarrier;
import com.telvarix.bean.RegistrationContry;
import com.telvarix.bean.ScheduleLoadsData;
import com.telvarix.bean.SelectAmount;
import com.telvarix.bean.TransactionHisotry;
import com.telvarix.utils.AndroidLog;
import com.telvarix.utils.Constants;
import com.library.ServiceResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so no instance is needed and one call cannot affect
 * another.
 */
public class Parser {

    /**
     * get all available registration countries, with a "select" entry first
     */
    public static ArrayList<RegistrationContry> getRegistrationCountry(ServiceResponse response, Activity registration) {
        // The list starts empty and is returned as it stands when Success is false or an exception
        // is caught.
        ArrayList<RegistrationContry> registrationCountryList = new ArrayList<RegistrationContry>();
        try {
            // The response data is turned into text before parsing. Text that is not a JSON object
            // throws, and control goes to the catch block.
            JSONObject jsonObject = new JSONObject(response.getData().toString());
            JSONObject jsonstatus = jsonObject.getJSONObject("Status");
            // getBoolean throws when Success is absent or not a boolean, so such a reply goes to
            // the catch block and not to the error branch.
            if (jsonstatus.getBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                // optString gives the text "null" for a JSON null Data. Skipping that case returns
                // an empty list with no message.
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    JSONArray rgistercountry_array = jsonObject.getJSONArray("Data");

                    // The loop runs length + 1 times: index 0 is a placeholder, and index i reads
                    // array entry i - 1. For example, 3 countries give 4 items, and item 3 comes
                    // from entry 2.
                    for (int i = 0; i < rgistercountry_array.length() + 1; i++) {
                        RegistrationContry carrier = new RegistrationContry();
                        if (i == 0) {
                            // The placeholder gets only a display name from resources, and its
                            // country code is left unset. Code that reads the selected position
                            // must treat position 0 as no choice.
                            carrier.setCountryName(registration.getResources().getString(R.string.txt_select_your_country));
                            registrationCountryList.add(carrier);
                        } else {
                            // Reads the capitalised Name and Value keys. getAllAvailableCountry
                            // reads name, ID and areaCode from its own replies.
                            carrier.setCountryName(rgistercountry_array.optJSONObject(i - 1).optString("Name"));

                            carrier.setCountryCode(rgistercountry_array.optJSONObject(i - 1).optString("Value"));

                            registrationCountryList.add(carrier);
                        }
                    }
                }
            } else {
                // optString gives an empty string when ErrorDescription is absent, so this branch
                // cannot throw.
                Constants.checkErrorMsg(jsonstatus.optString("ErrorDescription"), registration);
            }
        } catch (Exception e) {
            // If an entry is not a JSON object, optJSONObject returns null and the next call
            // throws. The list still holds the placeholder and any entries added before that
            // point.
            Constants.showAlertDialog("Mobiload.example",
                    registration.getResources().getString(R.string.internal_server_error), registration);

        }
        return registrationCountryList;

    }

    /**
     * get all registration carriers, with a "select" entry first
     */
    public static ArrayList<RegistrationCarrier> getRegistrationCarrier(ServiceResponse response,
                                                                        Activity registration) {
        // Built the same way as the country list: placeholder at 0, server entries after it, empty
        // on failure.
        ArrayList<RegistrationCarrier> registrationCarrierList = new ArrayList<RegistrationCarrier>();
        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());
            JSONObject jsonstatus = jsonObject.getJSONObject("Status");
            if (jsonstatus.getBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    // Data must be a JSON array here. A Data object makes getJSONArray throw,
                    // which reaches the server-error alert.
                    JSONArray rgistercarrier_array = jsonObject.getJSONArray("Data");

                    for (int i = 0; i < rgistercarrier_array.length() + 1; i++) {
                        RegistrationCarrier carr = new RegistrationCarrier();
                        if (i == 0) {
                            // Uses the txt_your_select_carrier resource, which is a different
                            // placeholder string from the one in getCarrierFromCountry and
                            // getLdiCarrier.
                            carr.setCarrierName(registration.getResources().getString(
                                    R.string.txt_your_select_carrier));
                            registrationCarrierList.add(carr);
                        } else {
                            carr.setCarrierName(rgistercarrier_array.optJSONObject(i - 1).optString("Name"));
                            // Value goes into the carrier code. getCarrierFromCountry fills the
                            // carrier id instead, so the two lists fill different fields.
                            carr.setCarrierCode(rgistercarrier_array.optJSONObject(i - 1).optString("Value"));
                            registrationCarrierList.add(carr);

                        }
                    }
                }
            } else {
                Constants.checkErrorMsg(jsonstatus.optString("ErrorDescription"), registration);
            }

        } catch (Exception e) {

            // The stack trace is printed before the alert. getRegistrationCountry does not print
            // it.
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    registration.getResources().getString(R.string.internal_server_error), registration);

        }
        return registrationCarrierList;

    }

    /**
     * Builds a country list with area codes for non-registration screens. It reads lowercase keys
     * and puts a txt_select_country placeholder at position 0.
     */
    public static ArrayList<RegistrationContry> getAllAvailableCountry(ServiceResponse response, Activity activity) {
        ArrayList<RegistrationContry> registrationCountryList = new ArrayList<RegistrationContry>();
        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());
            JSONObject jsonstatus = jsonObject.getJSONObject("Status");
            if (jsonstatus.getBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    JSONArray rgistercountry_array = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < rgistercountry_array.length() + 1; i++) {
                        RegistrationContry carrier = new RegistrationContry();

                        if (i == 0) {
                            carrier.setCountryName(activity.getResources().getString(R.string.txt_select_country));

                            registrationCountryList.add(carrier);
                        } else {
                            carrier.setCountryName(rgistercountry_array.optJSONObject(i - 1).optString("name"));

                            // ID is read as text and stored as the country code, so the item at
                            // position i + 1 carries the ID of array entry i.
                            carrier.setCountryCode(rgistercountry_array.optJSONObject(i - 1).optString("ID"));

                            // areaCode is absent from getRegistrationCountry's mapping, so only
                            // lists built here carry an area code.
                            carrier.setAreaCode(rgistercountry_array.optJSONObject(i - 1).optString("areaCode"));

                            registrationCountryList.add(carrier);
                        }
                    }
                }

            } else {
                Constants.checkErrorMsg(jsonstatus.optString("ErrorDescription"), activity);
            }
        } catch (Exception e) {

            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return registrationCountryList;
    }

    /**
     * get all carrier list of a country
     */
    public static ArrayList<RegistrationCarrier> getCarrierFromCountry(ServiceResponse response,
                                                                       Activity activity) {
        // Holds the placeholder followed by one item per carrier of the country in the reply.
        ArrayList<RegistrationCarrier> registrationCarrierList = new ArrayList<RegistrationCarrier>();
        try {

            JSONObject jsonObject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonObject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {

                    // Data here is an object wrapping a Carriers array. A Data array, or a Data
                    // object without Carriers, throws into the catch block.
                    JSONArray rgistercarrier_array = jsonObject.getJSONObject("Data").getJSONArray("Carriers");

                    for (int i = 0; i < rgistercarrier_array.length() + 1; i++) {

                        RegistrationCarrier carr = new RegistrationCarrier();

                        if (i == 0) {
                            carr.setCarrierName(activity.getResources().getString(R.string.txt_select_carrier));
                            registrationCarrierList.add(carr);
                        } else {

                            // Only this carrier parser trims the name, so a name such as " Acme "
                            // is stored as "Acme".
                            carr.setCarrierName(rgistercarrier_array.optJSONObject(i - 1).optString("Name").trim());
                            // Stores ID through setCarrierId and leaves the carrier code unset.
                            carr.setCarrierId(rgistercarrier_array.optJSONObject(i - 1).optString("ID"));
                            registrationCarrierList.add(carr);

                        }

                    }
                }
            } else {
                Constants.checkErrorMsg(jsonstatus.optString("ErrorDescription"), activity);
            }

        } catch (Exception e) {

            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return registrationCarrierList;

    }

    /**
     * manage login data with service response
     */
    public static boolean loginStatus(ServiceResponse result, Activity activity) {
        // Stays false unless every read in the success branch completes.
        boolean isLogin = false;
        try {
            // Each value is handed to CustomerDetail together with the activity, one setter call
            // per field.
            CustomerDetail customerDetail = new CustomerDetail();
            JSONObject jObj = new JSONObject(result.getData().toString());

            JSONObject status = jObj.getJSONObject("Status");
            if (status.getBoolean("Success")) {
                JSONObject data = jObj.getJSONObject("Data");
                // getInt makes Status required. When it is absent, nothing is stored and the catch
                // block runs.
                customerDetail.setStatus(activity, data.getInt("Status"));
                // optInt gives 0 when PhoneVerificationStatus is absent.
                customerDetail.setPhoneVerificationStatus(activity, data.optInt("PhoneVerificationStatus"));
                // An absent or empty FirstName is stored as the empty string.
                if (data.optString("FirstName") != null
                        && !data.optString("FirstName").equalsIgnoreCase("")) {
                    customerDetail.setFirstName(activity, data.optString("FirstName"));
                } else {
                    customerDetail.setFirstName(activity, "");
                }

                // An absent Lang is stored as the empty string from optString.
                customerDetail.setLang(activity, data.optString("Lang"));

                customerDetail.setLastName(activity, data.optString("LastName"));
                if (data.optString("LastName") != null
                        && !data.optString("LastName").equalsIgnoreCase("")) {
                    customerDetail.setLastName(activity, data.optString("LastName"));
                } else {
                    customerDetail.setLastName(activity, "");
                }
                // optInt gives 0 when FreeLoad is absent.
                customerDetail.setFreeLoad(activity, data.optInt("FreeLoad"));
                // getJSONObject throws when MonthlyCharge is absent or not an object. The method
                // then returns false, although the earlier values have already been passed to
                // CustomerDetail.
                JSONObject monthlyCharge = data.getJSONObject("MonthlyCharge");

                if (monthlyCharge != null)
                    customerDetail.setMonthlyCharge(activity, monthlyCharge.optInt("Value"));

                // MonthlyLimit must also be an object. If it is absent, getJSONObject throws
                // before the limit setter is reached.
                JSONObject monthlyLimit = data.getJSONObject("MonthlyLimit");

                if (monthlyCharge != null)
                    customerDetail.setMonthlyLimit(activity, monthlyLimit.optInt("Value"));

                // Only when the caller is a LoginActivity, or a subclass of it, is Token read from
                // the reply, and it must be present there. Other callers write back the token
                // CustomerDetail already returns for this activity.
                if (activity instanceof LoginActivity) {
                    customerDetail.setToken(activity, data.getString("Token"));
                } else {
                    customerDetail.setToken(activity, customerDetail.getToken(activity));
                }

                // Reached only after every required key has been read, so true means the whole
                // success branch ran.
                isLogin = true;
            } else {
                // getString throws when ErrorDescription is absent, and the catch block shows the
                // server-error alert instead.
                Constants.checkErrorMsg(status.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Logs the exception message under the tag Exception before the alert is shown.
            AndroidLog.e("Exception", e.getMessage());
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isLogin;
    }

    /**
     * manage registration data with service response
     */
    public static boolean registrationStatus(ServiceResponse result, Activity activity) {
        // Unlike loginStatus, this method reads FirstName, Lang, LastName and Token with
        // getString, so each of them must be present or the catch block returns false.
        boolean isSignUp = false;
        try {
            JSONObject jObj = new JSONObject(result.getData().toString());
            JSONObject status = jObj.getJSONObject("Status");
            if (status.getBoolean("Success")) {
                CustomerDetail customerDetail = new CustomerDetail();
                JSONObject data = jObj.getJSONObject("Data");
                customerDetail.setStatus(activity, data.getInt("Status"));
                customerDetail.setFirstName(activity, data.getString("FirstName"));
                customerDetail.setLang(activity, data.getString("Lang"));
                customerDetail.setLastName(activity, data.getString("LastName"));
                JSONObject monthlyCharge = data.getJSONObject("MonthlyCharge");
                if (monthlyCharge != null)
                    customerDetail.setMonthlyCharge(activity, monthlyCharge.getInt("Value"));
                JSONObject monthlyLimit = data.getJSONObject("MonthlyLimit");
                if (monthlyCharge != null)
                    customerDetail.setMonthlyLimit(activity, monthlyLimit.getInt("Value"));
                // The token is always taken from the reply here, whatever activity calls.
                customerDetail.setToken(activity, data.getString("Token"));
                isSignUp = true;
            } else {
                Constants.checkErrorMsg(status.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isSignUp;
    }

    /**
     * return sendloads status as a string
     */
    public static String sendLoadStatus(ServiceResponse response, Activity activity) {
        // null means the call failed or the reply reported an error, so callers must check for
        // null before using the result.
        String strData = null;
        try {
            JSONObject jObj = new JSONObject(response.getData().toString());
            JSONObject objStatus = jObj.getJSONObject("Status");
            if (objStatus.getBoolean("Success")) {
                // getString returns Data as text. A number or an object in Data comes back as its
                // text form.
                strData = jObj.getString("Data");

            } else {
                Constants.checkErrorMsg(objStatus.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return strData;
    }

    /**
     * This method manges all contacts maintained by user on server
     */
    public static ArrayList<BeanPhoneBookAllContacts> getAllContacts(ServiceResponse response, Activity activity) {
        // Unlike the spinner lists, this list has no placeholder, so item i matches array entry i.
        ArrayList<BeanPhoneBookAllContacts> beanPhoneBookAllContactsArray = new ArrayList<BeanPhoneBookAllContacts>();
        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonObject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    JSONArray getAllContactJsonArray = jsonObject.getJSONArray("Data");

                    BeanPhoneBookAllContacts beanPhoneBookAllContactst = null;
                    // The loop runs exactly length times. An empty Data array gives an empty list
                    // with no message.
                    for (int i = 0; i < getAllContactJsonArray.length(); i++) {

                        beanPhoneBookAllContactst = new BeanPhoneBookAllContacts();

                        beanPhoneBookAllContactst.setAreaCode(getAllContactJsonArray.optJSONObject(i).optString("AreaCode"));
                        beanPhoneBookAllContactst.setCarrierAndNumber(getAllContactJsonArray.optJSONObject(i)
                                .optString("CarrierAndNumber"));
                        // CarrierID is read as an int and stored as text. An absent key gives "0".
                        beanPhoneBookAllContactst.setCarrierID(String.valueOf(getAllContactJsonArray.optJSONObject(i)
                                .optInt("CarrierID")));
                        beanPhoneBookAllContactst
                                .setCarrierName(getAllContactJsonArray.optJSONObject(i).optString("CarrierName"));
                        beanPhoneBookAllContactst
                                .setCountryCode(getAllContactJsonArray.optJSONObject(i).optString("CountryCode"));
                        beanPhoneBookAllContactst.setDisplayField(getAllContactJsonArray.optJSONObject(i).optString(
                                "DisplayField"));
                        beanPhoneBookAllContactst
                                .setFirstName(getAllContactJsonArray.optJSONObject(i).optString("FirstName"));
                        // ForeignPhoneID is read as a long, so ids larger than the int range keep
                        // their value. An absent key gives "0".
                        beanPhoneBookAllContactst.setForeignPhoneID(String.valueOf(getAllContactJsonArray.optJSONObject(
                                i).optLong("ForeignPhoneID")));
                        // ID is read as an int and stored as text. For example, 57 gives "57" and
                        // an absent key gives "0".
                        beanPhoneBookAllContactst.setID(String.valueOf(getAllContactJsonArray.optJSONObject(i).optInt(
                                "ID")));
                        beanPhoneBookAllContactst
                                .setLastName(getAllContactJsonArray.optJSONObject(i).optString("LastName"));
                        beanPhoneBookAllContactst.setMobilePhone(getAllContactJsonArray.optJSONObject(i).optString(
                                "MobilePhone"));
                        beanPhoneBookAllContactsArray.add(beanPhoneBookAllContactst);

                    }
                }
            } else {
                Constants.checkErrorMsg(jsonstatus.optString("ErrorDescription"), activity);
            }

        } catch (Exception e) {

            e.printStackTrace();
            // Logs under the tag Exception, with a leading space before the message.
            AndroidLog.e("Exception", " " + e.getMessage());
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return beanPhoneBookAllContactsArray;
    }

    /**
     * this method is used for activate user contact number
     */
    public static boolean isActivatePhone(String result, Activity activity) {
        // Takes the raw reply text instead of a ServiceResponse. It is true only when Success is
        // true.
        boolean isActiveted = false;
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject status = jObj.getJSONObject("Status");
            if (status.getBoolean("Success")) {
                isActiveted = true;
            } else {
                Constants.checkErrorMsg(status.optString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failure sends the internal_server_error text to checkErrorMsg, while
            // isSendActivationCode sends it to showAlertDialog.
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return isActiveted;
    }

    /**
     * this method is used to send activate user mobile number verification code
     */
    public static boolean isSendActivationCode(String result, Activity activity) {

        // Same Status check as isActivatePhone. The only difference is that a parse failure shows
        // an alert.
        boolean isCodeSend = false;
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject status = jObj.getJSONObject("Status");
            if (status.getBoolean("Success")) {
                isCodeSend = true;
            } else {
                Constants.checkErrorMsg(status.optString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);
        }

        return isCodeSend;
    }


    /**
     * get all amount list manages here
     */
    public static ArrayList<SelectAmount> getAllAmount(String result, Activity activity, TextView special_offer_msg, LinearLayout linear_freeload_message) {
        // Each item is one load increment. There is no placeholder, so item i matches entry i of
        // LoadIncrements.
        ArrayList<SelectAmount> selectAmountList = new ArrayList<SelectAmount>();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject status = jObj.getJSONObject("Status");
            if (status.getBoolean("Success")) {
                JSONObject jsonData = jObj.getJSONObject("Data");
                // optInt gives 0 when CarrierMessageType is absent, so neither view is changed.
                int CarrierMessage = jsonData.optInt("CarrierMessageType");
                // Only types 1 and 2 show the message row and set its text. Other types leave both
                // views in whatever state they already had.
                if (CarrierMessage == 1 || CarrierMessage == 2) {
                    // Either view may be null, and each one is used only when it is present.
                    if (linear_freeload_message != null) {
                        linear_freeload_message.setVisibility(View.VISIBLE);
                    }
                    if (special_offer_msg != null) {
                        special_offer_msg.setText("" + jsonData.optString("CarrierMessage"));
                    }
                }
                // LoadIncrements is required. If it is absent, getJSONArray throws and the list
                // comes back empty.
                JSONArray loadIncArray = jsonData.getJSONArray("LoadIncrements");

                for (int i = 0; i < loadIncArray.length(); i++) {
                    SelectAmount selectAmount = new SelectAmount();
                    selectAmount.setCurrency(loadIncArray.getJSONObject(i).optString("Currency"));
                    selectAmount.setExpiresText(loadIncArray.getJSONObject(i).optString("ExpiresText"));
                    // optDouble gives NaN when ForeignValue is absent.
                    double forignVal = loadIncArray.getJSONObject(i).optDouble("ForeignValue");
                    Locale locale_en = new Locale("en");
                    DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale_en);
                    // English symbols keep '.' as the decimal separator whatever the device
                    // locale. The pattern keeps at most two fraction digits and drops trailing
                    // zeros: 12.5 gives "12.5", 10.0 gives "10" and 3.456 gives "3.46".
                    DecimalFormat df = new DecimalFormat("##.##", otherSymbols);
                    selectAmount.setForignValue(df.format(forignVal));
                    selectAmount.setLoadChoice(loadIncArray.getJSONObject(i).optString("LoadChoice"));
                    // UsValue is kept as raw text with no formatting, unlike ForeignValue.
                    selectAmount.setUsValue(loadIncArray.getJSONObject(i).optString("UsValue"));
                    selectAmountList.add(selectAmount);

                }
            } else {
                Constants.checkErrorMsg(status.optString("ErrorDescription"), activity);

            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return selectAmountList;
    }

    /**
     * Needs no activity and shows nothing. On success it returns a raw Hashtable with four keys;
     * when Success is false it returns an empty one.
     */
    public static Hashtable getCarrierHaveFreeLoad(String result) {
        Hashtable freeload = new Hashtable();
        try {
            JSONObject jObj = new JSONObject(result);
            JSONObject status = jObj.getJSONObject("Status");
            if (status.getBoolean("Success")) {
                JSONObject jsonData = jObj.getJSONObject("Data");
                // Stores a Boolean, an Integer and a String. optBoolean and optInt give false and
                // 0 for absent keys.
                freeload.put("HaveFreeLoad", jsonData.optBoolean("HaveFreeLoad"));
                freeload.put("CarrierMessageType", jsonData.optInt("CarrierMessageType"));
                freeload.put("CarrierMessage", jsonData.optString("CarrierMessage"));

                // If LoadIncrements is absent, getJSONArray throws after the first three keys are
                // stored, so the map comes back with only three keys.
                JSONArray loadIncArray = jsonData.getJSONArray("LoadIncrements");
                if (loadIncArray.length() != 0 && loadIncArray != null) {
                    // Stores the number of increments, not the array. Five entries store 5, and an
                    // empty array stores 0.
                    freeload.put("LoadIncrements", loadIncArray.length());
                } else {
                    freeload.put("LoadIncrements", 0);
                }
            }

        } catch (Exception e) {
            // Exceptions are only printed, so callers learn of a failure only from absent keys.
            e.printStackTrace();
        }
        return freeload;
    }

    /**
     * Builds the long-distance carrier choices with a placeholder at 0 and one item per entry of
     * Data after it.
     */
    public static ArrayList<LDICarrier> getLdiCarrier(Activity activity,
                                                      String response) {
        ArrayList<LDICarrier> ldiCarrieList = new ArrayList<LDICarrier>();
        try {
            LDICarrier carrier;
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonStatus = jsonObject.getJSONObject("Status");
            // optBoolean reads an absent Success as false, so such a reply goes to the error
            // branch and does not throw.
            if (jsonStatus.optBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length() + 1; i++) {
                        carrier = new LDICarrier();
                        if (i == 0) {
                            carrier.setCarrierName(activity.getString(R.string.txt_select_carrier));
                        } else {
                            // getJSONObject throws when an entry is not an object. The list keeps
                            // the items added before it.
                            carrier.setCarrierName(jsonArray.getJSONObject(i - 1)
                                    .optString("Name"));
                            carrier.setCarrierValue(jsonArray.getJSONObject(i - 1)
                                    .optString("Value"));
                        }
                        // A single add after the branch stores the placeholder and the server
                        // entries alike.
                        ldiCarrieList.add(carrier);
                    }
                }
            } else {
                Constants.checkErrorMsg(jsonStatus.optString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return ldiCarrieList;
    }

    /**
     * Returns only the Value strings, with no placeholder. For the same reply, index i here
     * matches index i + 1 in getLdiCarrier; for example, Value at 0 here equals the value of item
     * 1 there.
     */
    public static ArrayList<String> getLdiCarrierValue(Activity activity,
                                                       String response) {
        ArrayList<String> ldiCarrieList = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonStatus = jsonObject.getJSONObject("Status");
            if (jsonStatus.optBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ldiCarrieList.add(jsonArray.getJSONObject(i)
                                .optString("Value"));
                    }
                }
            } else {
                Constants.checkErrorMsg(jsonStatus.optString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return ldiCarrieList;
    }

    /**
     * Does not check Status at all. Whenever Data is a JSON array, a placeholder is followed by
     * one item per entry.
     */
    public static ArrayList<CreditCardType> getCreditCardType(ServiceResponse response, Activity activitys) {
        ArrayList<CreditCardType> creditCardTypeArray = new ArrayList<CreditCardType>();
        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());

            String strData = jsonObject.optString("Data");
            // A JSON null Data returns an empty list. An absent Data gives an empty string, which
            // passes this check, and getJSONArray then throws.
            if (strData != null && !strData.equalsIgnoreCase("null")) {
                JSONArray jArray = jsonObject.getJSONArray("Data");
                CreditCardType creditCardType;
                for (int i = 0; i < jArray.length() + 1; i++) {
                    creditCardType = new CreditCardType();
                    if (i == 0) {
                        creditCardType.setName(activitys.getString(R.string.select_credit_card_type));
                        creditCardTypeArray.add(creditCardType);
                    } else {
                        creditCardType.setName(jArray.optJSONObject(i - 1).optString("Name"));
                        creditCardType.setValue(jArray.optJSONObject(i - 1).optString("Value"));
                        creditCardTypeArray.add(creditCardType);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed: no dialog is shown and no error is passed to
            // checkErrorMsg.
            e.printStackTrace();
        }
        return creditCardTypeArray;
    }

    /**
     * Add credit card status successfully done or not this method manage
     */
    public static boolean addCreditCardStatus(ServiceResponse response, Activity activity) {
        // True needs both Success and a Data value that is not JSON null.
        boolean isAdded = false;
        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonObject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {

                String strData = jsonObject.optString("Data");

                // Compares with "null" case-sensitively, unlike the list parsers. Success with a
                // JSON null Data returns false without any message.
                if (strData != null && !"null".equals(strData)) {

                    isAdded = true;
                }
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);

            }

        } catch (Exception e) {

            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isAdded;
    }


    /**
     * This method manage add conatcat data
     */
    public static boolean addContactParser(String reuslt, Activity activity) {
        // The reply text is parsed directly, and the result follows Success alone.
        boolean isAddedContact = false;
        try {
            JSONObject jobject = new JSONObject(reuslt);
            JSONObject jsonstatus = jobject.getJSONObject("Status");
            if (jsonstatus.getBoolean("Success")) {
                isAddedContact = true;
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);
            }

        } catch (Exception e) {

            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isAddedContact;
    }


    /**
     * get single contact details from web service
     */
    public static BeanPhoneBookAllContacts getContact(String result, Activity activity) {
        // null is returned when Success is false or parsing fails before the bean is created.
        BeanPhoneBookAllContacts beanPhoneBookAllContacts = null;
        try {
            // Logs the whole raw reply with an empty tag before parsing.
            AndroidLog.e("", " -- Respnose : " + result);
            JSONObject jobject = new JSONObject(result);

            JSONObject jsonstatus = jobject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {
                // The bean is created before Data is read. If optJSONObject returns null for an
                // absent or non-object Data, the first optString throws, and the returned bean has
                // no fields set.
                beanPhoneBookAllContacts = new BeanPhoneBookAllContacts();

                JSONObject getAllContactJsonObjectData = jobject.optJSONObject("Data");

                beanPhoneBookAllContacts.setAreaCode(getAllContactJsonObjectData.optString("AreaCode"));
                beanPhoneBookAllContacts.setCarrierAndNumber(getAllContactJsonObjectData.optString("CarrierAndNumber"));
                // CarrierID is stored as text from optInt, so an absent value gives "0".
                beanPhoneBookAllContacts.setCarrierID(String.valueOf(getAllContactJsonObjectData.optInt("CarrierID")));
                beanPhoneBookAllContacts.setCarrierName(getAllContactJsonObjectData.optString("CarrierName"));
                beanPhoneBookAllContacts.setCountryCode(getAllContactJsonObjectData.optString("CountryCode"));
                beanPhoneBookAllContacts.setDisplayField(getAllContactJsonObjectData.optString("DisplayField"));
                beanPhoneBookAllContacts.setFirstName(getAllContactJsonObjectData.optString("FirstName"));
                // ForeignPhoneID is read as a long, the same way getAllContacts reads it.
                beanPhoneBookAllContacts.setForeignPhoneID(String.valueOf(getAllContactJsonObjectData.optLong("ForeignPhoneID")));
                beanPhoneBookAllContacts.setID(String.valueOf(getAllContactJsonObjectData.optInt("ID")));
                beanPhoneBookAllContacts.setLastName(getAllContactJsonObjectData.optString("LastName"));
                beanPhoneBookAllContacts.setMobilePhone(getAllContactJsonObjectData.optString("MobilePhone"));

            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);

            }

        } catch (Exception e) {
            e.printStackTrace();
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return beanPhoneBookAllContacts;
    }

    /**
     * schedule load list manage this method
     */
    public static ArrayList<ScheduleLoadsData> getScheduleLoads(ServiceResponse response, Activity activity) {
        // One item per scheduled load, with no placeholder. The list is empty when Data is JSON
        // null.
        ArrayList<ScheduleLoadsData> scheduleLoadsDataArray = new ArrayList<ScheduleLoadsData>();

        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonObject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    JSONArray getScheduleLoads = jsonObject.getJSONArray("Data");

                    ScheduleLoadsData scheduleLoadsData = null;
                    for (int i = 0; i < getScheduleLoads.length(); i++) {
                        scheduleLoadsData = new ScheduleLoadsData();
                        scheduleLoadsData.setAlias(getScheduleLoads.optJSONObject(i).optString("Alias"));
                        scheduleLoadsData.setDeliveryDays(getScheduleLoads.optJSONObject(i).optString("DeliveryDays"));
                        scheduleLoadsData.setDeliveryTime(getScheduleLoads.optJSONObject(i).optString("DeliveryTime"));
                        scheduleLoadsData.setCurrency(getScheduleLoads.optJSONObject(i).optString("Currency"));
                        // ForeignPhone is read as a double and turned into text, so 42 gives
                        // "42.0" and an absent key gives "NaN".
                        scheduleLoadsData.setForeignPhone(String.valueOf(getScheduleLoads.optJSONObject(i).optDouble("ForeignPhone")));
                        scheduleLoadsData.setForeignPhoneNumber(getScheduleLoads.optJSONObject(i).optString("ForeignPhoneNumber"));
                        scheduleLoadsData.setID(String.valueOf(getScheduleLoads.optJSONObject(i).optInt("ID")));
                        scheduleLoadsData.setLastSent(getScheduleLoads.optJSONObject(i).optString("LastSent"));
                        scheduleLoadsData.setLoadChoice(getScheduleLoads.optJSONObject(i).optString("LoadChoice"));
                        scheduleLoadsData.setNextSend(getScheduleLoads.optJSONObject(i).optString("NextSend"));
                        scheduleLoadsData.setNickname(getScheduleLoads.optJSONObject(i).optString("Nickname"));
                        scheduleLoadsData.setRecipientFirstName(getScheduleLoads.optJSONObject(i).optString("RecipientFirstName"));
                        // Type stays an int from optInt, with 0 when it is absent.
                        scheduleLoadsData.setType(getScheduleLoads.optJSONObject(i).optInt("Type"));
                        // getJSONObject makes both the entry and LoadChoiceForeignAmount required.
                        // When either is absent, the loop stops, and the items parsed before it
                        // stay in the returned list. Value is not formatted: 150 gives "150.0".
                        scheduleLoadsData.setLoadChoiceForeignAmount(String.valueOf(getScheduleLoads.getJSONObject(i).getJSONObject("LoadChoiceForeignAmount").optDouble("Value")));

                        scheduleLoadsDataArray.add(scheduleLoadsData);
                    }

                }
            } else {
                Constants.checkErrorMsg(jsonstatus.optString("ErrorDescription"), activity);
            }

        } catch (Exception e) {

            e.printStackTrace();
            AndroidLog.e("Exception", " " + e.getMessage());
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return scheduleLoadsDataArray;
    }


    /**
     * delete schedule load status with service response
     */
    public static boolean deleteScheduleLoad(ServiceResponse response, Activity activity) {
        // Success alone decides the result. A parse failure sends internal_server_error to
        // checkErrorMsg.
        boolean isDeleted = false;
        try {
            JSONObject jsonobject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonobject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {
                isDeleted = true;
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);

            }
        } catch (Exception e) {

            e.printStackTrace();
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return isDeleted;
    }

    /**
     * add schedule load status with service
     */
    public static boolean addScheduleLoad(ServiceResponse response, Activity activity) {
        // Same shape as deleteScheduleLoad. An absent ErrorDescription throws and is reported as
        // an internal server error.
        boolean isAddScheduleLoad = false;
        try {
            JSONObject jsonobject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonobject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {
                isAddScheduleLoad = true;
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);

            }
        } catch (Exception e) {

            e.printStackTrace();
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return isAddScheduleLoad;
    }


    /**
     * history list get from web service manage in transactionHisotries
     */
    public static ArrayList<TransactionHisotry> getTransactionHistory(ServiceResponse result, Activity activity) {
        // One item per transaction, with no placeholder. The two amounts are formatted, and the
        // other fields are copied as read.
        ArrayList<TransactionHisotry> tranHisotries = new ArrayList<TransactionHisotry>();
        try {
            JSONObject jObj = new JSONObject(result.getData().toString());

            JSONObject status = jObj.getJSONObject("Status");

            if (status.getBoolean("Success")) {
                String str = jObj.optString("Data");
                if (str != null && !str.equalsIgnoreCase("null")) {

                    JSONArray dataArray = jObj.getJSONArray("Data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        // A new English-symbol formatter is built for each entry, using the same
                        // "##.##" pattern as getAllAmount.
                        Locale locale_en = new Locale("en");
                        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(locale_en);
                        DecimalFormat df = new DecimalFormat("##.##", otherSymbols);

                        TransactionHisotry transcationObj = new TransactionHisotry();
                        // ID and Status are kept as ints from optInt, with 0 when absent.
                        transcationObj.setId(dataArray.optJSONObject(i).optInt("ID"));
                        transcationObj.setAreaCode(dataArray.optJSONObject(i).optString("AreaCode"));
                        transcationObj.setcCUsed(dataArray.optJSONObject(i).optString("CCUsed"));
                        transcationObj.setCarrierID(dataArray.optJSONObject(i).optString("CarrierID"));
                        transcationObj.setCurrency(dataArray.optJSONObject(i).optString("Currency"));
                        transcationObj.setForeignMobilePhone(dataArray.optJSONObject(i).optString("ForeignMobilePhone"));
                        // ForeignMobilePhoneID is read as a long and stored as text. An absent
                        // value gives "0".
                        transcationObj.setForeignMobilePhoneID(String.valueOf(dataArray.optJSONObject(i).optLong("ForeignMobilePhoneID")));
                        // The received amount is rounded to at most two fraction digits: 7.125
                        // gives "7.12" because DecimalFormat rounds half to even, and 7.0 gives
                        // "7".
                        transcationObj.setForeignValueRecevied(df.format(dataArray.optJSONObject(i).optDouble("ForeignValueRecevied")));
                        transcationObj.setSendChannel(dataArray.optJSONObject(i).optString("SendChannel"));
                        transcationObj.setLoadChoice(dataArray.optJSONObject(i).optString("LoadChoice"));
                        transcationObj.setRequesterName(dataArray.optJSONObject(i).optString("RequesterName"));
                        transcationObj.setDate(dataArray.optJSONObject(i).optString("SendDate"));
                        transcationObj.setStatus(dataArray.optJSONObject(i).optInt("Status"));
                        // TotalCharge must be an object. When it is absent, the loop stops, the
                        // catch block runs and the earlier items are kept.
                        transcationObj.setTotalChargeValue(df.format(dataArray.optJSONObject(i).getJSONObject("TotalCharge").optDouble("Value")));
                        tranHisotries.add(transcationObj);
                    }

                }
            } else {
                Constants.checkErrorMsg(status.getString("ErrorDescription"), activity);
            }

        } catch (Exception e) {

            // No stack trace is printed here. The error text goes only to checkErrorMsg.
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return tranHisotries;
    }


    /**
     * delete contact status with service response
     */
    public static boolean deleteContact(String result, Activity activity) {
        // The reply text is parsed directly, and the result follows Success alone.
        boolean isDeleteContact = false;
        try {
            JSONObject jObj = new JSONObject(result);

            JSONObject status = jObj.getJSONObject("Status");

            if (status.getBoolean("Success")) {
                isDeleteContact = true;

            } else {
                Constants.checkErrorMsg(status.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);
            e.printStackTrace();

        }
        return isDeleteContact;
    }


    /**
     * delete credit card status with service response
     */
    public static boolean deleteCreditCard(String result, Activity activity) {
        // The catch block passes the error text to checkErrorMsg and prints no stack trace.
        boolean isDeleteCard = false;
        try {
            JSONObject jObj = new JSONObject(result);

            JSONObject status = jObj.getJSONObject("Status");

            if (status.getBoolean("Success")) {
                isDeleteCard = true;
            } else {
                Constants.checkErrorMsg(status.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isDeleteCard;
    }


    /**
     * update contact on server response
     */
    public static boolean updateContact(String result, Activity activity) {
        // Success alone decides the result. An absent ErrorDescription goes to the catch block.
        boolean isUpdatedContact = false;
        try {
            JSONObject jObj = new JSONObject(result);

            JSONObject status = jObj.getJSONObject("Status");

            if (status.getBoolean("Success")) {
                isUpdatedContact = true;

            } else {
                Constants.checkErrorMsg(status.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isUpdatedContact;
    }

    /**
     * update schedule notification status with server
     */
    public static boolean updateScheduleNotification(ServiceResponse response, Activity activity) {
        // A parse failure shows the server-error alert instead of calling checkErrorMsg.
        boolean shdule_notification = false;
        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());
            JSONObject jsonstatus = jsonObject.getJSONObject("Status");
            if (jsonstatus.getBoolean("Success")) {
                shdule_notification = true;
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return shdule_notification;
    }

    /**
     * change password status with web service response
     */
    public static boolean changePassword(ServiceResponse response, Activity activity) {
        // A parse failure sends internal_server_error to checkErrorMsg.
        boolean isPasswordChanged = false;
        try {

            JSONObject jsonobject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonobject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {

                isPasswordChanged = true;
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {

            e.printStackTrace();
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isPasswordChanged;
    }

    /**
     * forgot password manage with web service response
     */
    public static boolean forgotPasswordStatus(ServiceResponse response, Activity activity) {
        // Same Status check as changePassword, but a parse failure shows an alert.
        boolean isPasswordForgot = false;

        try {

            JSONObject jsonobject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonobject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {

                isPasswordForgot = true;
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {

            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isPasswordForgot;
    }

    /**
     * refer a friend method manage with web service response
     */
    public static boolean referAFriend(ServiceResponse response, Activity activity) {
        // Success alone decides the result. A parse failure shows the server-error alert.
        boolean isReferAFriendStatus = false;
        try {

            JSONObject jsonobject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonobject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {

                isReferAFriendStatus = true;
            } else {
                Constants.checkErrorMsg(jsonstatus.getString("ErrorDescription"), activity);
            }
        } catch (Exception e) {

            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);
        }
        return isReferAFriendStatus;
    }


    /**
     * get phone book contact from server response
     */

    public static BeanPhoneBookAllContacts getPhoneBookCotact(ServiceResponse response, Activity activity) {
        // Unlike getContact, the bean is created only after Data has been read as an object. A
        // JSON null Data returns null with no message, and a Data array throws into the alert.
        BeanPhoneBookAllContacts beanData = null;
        try {
            JSONObject jsonObject = new JSONObject(response.getData().toString());

            JSONObject jsonstatus = jsonObject.getJSONObject("Status");

            if (jsonstatus.getBoolean("Success")) {
                String strData = jsonObject.optString("Data");
                if (strData != null && !strData.equalsIgnoreCase("null")) {
                    JSONObject jObject = jsonObject.getJSONObject("Data");

                    beanData = new BeanPhoneBookAllContacts();
                    // Each field is copied with opt calls, which do not throw, so once the bean
                    // exists it is always fully assigned. The ids fall back to "0".
                    beanData.setAreaCode(jObject.optString("AreaCode"));
                    beanData.setCarrierAndNumber(jObject.optString("CarrierAndNumber"));
                    beanData.setCarrierID(String.valueOf(jObject
                            .optInt("CarrierID")));
                    beanData.setCarrierName(jObject.optString("CarrierName"));
                    beanData.setCountryCode(jObject.optString("CountryCode"));
                    beanData.setDisplayField(jObject
                            .optString("DisplayField"));
                    beanData.setFirstName(jObject.optString("FirstName"));
                    beanData.setForeignPhoneID(String.valueOf(jObject
                            .optLong("ForeignPhoneID")));
                    beanData.setID(String.valueOf(jObject.optInt("ID")));
                    beanData.setLastName(jObject
                            .optString("LastName"));
                    beanData.setMobilePhone(jObject.optString("MobilePhone"));


                }
            } else {
                Constants.checkErrorMsg(jsonstatus.optString("ErrorDescription"), activity);

            }

        } catch (Exception e) {

            e.printStackTrace();
            Constants.showAlertDialog("Mobiload.example",
                    activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return beanData;
    }


    /**
     * set selelcted language in web service
     */
    public static boolean isSetLanguage(String result, Activity activity) {
        // The reply text is parsed directly, and the result follows Success alone.
        boolean isSetLanguage = false;
        try {
            JSONObject jObj = new JSONObject(result);

            JSONObject status = jObj.getJSONObject("Status");

            if (status.getBoolean("Success")) {
                isSetLanguage = true;
            } else {
                Constants.checkErrorMsg(status.optString("ErrorDescription"), activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure sends internal_server_error to checkErrorMsg instead of showing an
            // alert.
            Constants.checkErrorMsg(activity.getResources().getString(R.string.internal_server_error), activity);

        }
        return isSetLanguage;
    }


}
