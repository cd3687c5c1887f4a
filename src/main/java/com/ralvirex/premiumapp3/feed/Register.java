/*
 * Sends a registration request built from a Bundle of user details and handles the reply. Static
 * setters put each field under its MetaData key, getDefaults adds a fixed app version and an empty
 * token, and performDownload starts a Tasks.DownloadJSON for MetaData.URL. On a successful reply
 * it saves the returned profile with its token and stores the email and password values from the
 * request as auto-login credentials in Prefs, then calls the CompleteInterface. The getters read
 * the nested RegisterResult payload, so they are only meaningful after isSuccess returns true.
 */
package com.ralvirex.premiumapp3.feed;

import android.os.AsyncTask;
import android.os.Bundle;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.download.Tasks;
import com.ralvirex.premiumapp3.events.EVENT_REGISTER_RESPONSE;
import com.ralvirex.premiumapp3.services.MessageTypes.InternalMessages;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.gson.annotations.SerializedName;

public class Register extends BaseClass implements AcknowledgementInterface {
   public static class MetaData extends BaseClass.MetaData {
      public static final String CONFIRMATION_CODE_USER_ENTERED = "CONFIRMATION_CODE_USER_ENTERED";
      public static final String CONFIRMATION_CODE_AUTO_GENERATED = "CONFIRMATION_CODE_AUTO_GENERATED";
      public static final String FULLNAME = "fullName";
      public static final String FIRSTNAME = "FIRSTNAME";
      public static final String LASTNAME = "LASTNAME";
      public static final String CLEAR_PASSWORD = "clearPassword";
      /**
       * The key is "password", the same literal that performDownload reads back for the auto-login
       * password, so what gets saved is the hash that setPasswordAsParameter stores here, not the
       * clear text.
       */
      public static final String PASSWORD_HASH = "password";
      public static final String EMAIL_ADDRESS = "email";
      public static final String TELEPHONE_NUMBER = "phoneNo";
      /**
       * Resolved once, when MetaData is first loaded, through Utility.getUri.
       */
      public static final String URL = Utility.getUri("Register");
      public static final String TOKEN = "token";
      public static final String APP_VERSION = "appVersion";

      public static final InternalMessages ACKNOWLEDGEMENT = InternalMessages.VALIDATE_PHONE_NUMBER_ACKNOWLEDGE;
      public static final InternalMessages CANCELLATION = InternalMessages.VALIDATE_PHONE_NUMBER_CANCELLED;
   }

   /**
    * Gson fills this from the "RegisterResult" object of the reply; it stays null when the reply
    * has no such object, which isSuccess checks first.
    */
   @SerializedName("RegisterResult")
   RegisterResult payload;

   public class RegisterResult extends BaseResult {
      @SerializedName("Content")
      private Content content;
   }

   public class Content {
      @SerializedName("BookingId")
      private String bookingId;
      @SerializedName("Token")
      private String token;
      @SerializedName("MyProfile")
      private UserProfile userProfile;
   }

   @Override
   public InternalMessages getAcknowledgement() {
      return Register.MetaData.ACKNOWLEDGEMENT;
   }

   @Override
   public InternalMessages getTimeoutMessage() {
      // Registration defines no timeout message, unlike device registration, which returns one.
      return null;
   }

   @Override
   public Object getEventTypeSuccess() {
      Debug.info();
      // The success event wraps this whole response, so a listener can read the profile, token and
      // error details from it.
      return new EVENT_REGISTER_RESPONSE(this);
   }

   @Override
   public Object getEventTypeError()
   {
      return null;
   }

   @Override
   public Object getEventTypeTimeout()
   {
      return null;
   }

   public static InternalMessages getCancelled() {
      return Register.MetaData.CANCELLATION;
   }

   /**
    * Returns the started task so the caller can keep it, for example to cancel it, which leads to
    * onCancelled and completeInterface.cancelled.
    */
   public static AsyncTask performDownload(final Bundle parameters, final CompleteInterface completeInterface) {
      Debug.info();

      Tasks.DownloadJSON<Register> retVal = new Tasks.DownloadJSON<Register>() {
         @Override
         protected void onPostExecute(final Register result, final int httpResponseCode) {
            if (result != null) {
               Debug.info("http response = " + httpResponseCode);

               if (result.isSuccess()) {
                  final UserProfile   userProfile = result.getUserProfile();
                  // setToken returns the profile so the calls can chain; the token is set before
                  // saveUserProfile so the saved profile carries it.
                  userProfile.setToken(result.getToken()).saveUserProfile();

                  // Both reads fall back to an empty string when the key is missing; "password"
                  // and "email" equal MetaData.PASSWORD_HASH and MetaData.EMAIL_ADDRESS.
                  Prefs.getInstance(ApplicationInstance.getContext()).setAutoLoginPassword(parameters.getString("password", ""));
                  Prefs.getInstance(ApplicationInstance.getContext()).setAutoLoginUserName(parameters.getString("email", ""));
               }
               else {
                  Debug.info("we got a response but registration failed for some reason..");
               }

               // complete is called for any parsed reply, failed or not, so the caller must check
               // isSuccess or getErrorCode itself.
               completeInterface.complete(result);
            }
            else {
               Debug.info("result is null!!!");
               // Reached only when result is null, so error always receives null here.
               completeInterface.error(result);
            }
         }

         @Override
         protected void onCancelled(final Register result) {
            Debug.info();
            super.onCancelled(result);
            completeInterface.cancelled(Register.getCancelled());
         }
      };

      // The caller's parameters are passed through getDefaults, so the app version and empty token
      // are added to every request.
      retVal.execute(new ResultType(MetaData.URL, Register.class, Register.getDefaults(parameters)));
      return retVal;
   }

   public static Bundle getDefaults(final Bundle values) {
      final Bundle retVal = BaseClass.getDefaults(values);
      // These two puts come after BaseClass.getDefaults, so they win over any appVersion or token
      // the base or the caller set.
      retVal.putString(MetaData.APP_VERSION, "31.11.10.156");
      retVal.putString(MetaData.TOKEN, "");
      return retVal;
   }

   public UserProfile getUserProfile() {
      // No null checks: payload and content must be non-null, which isSuccess guarantees;
      // MyProfile itself may still be null.
      return payload.content.userProfile;
   }

   public String getToken() {
      return payload.content.token;
   }

   public boolean isSuccess() {
      boolean retVal = false;

      // The null checks short-circuit left to right, so content and status are only read once
      // payload exists; contentEquals is exact and case-sensitive, so "success" would fail.
      if ((payload != null) && (payload.content != null) && payload.info.status.contentEquals("SUCCESS")) {
         retVal = true;
      }

      return retVal;
   }

   public String getErrorCode() {
      // Returns the code of the first message only; null when the list is null or empty, for
      // example for a message list of size 0.
      return ((payload.info.messages != null) && (payload.info.messages.size() > 0)) ? payload.info.messages.get(0).code : null;
   }

   public String getErrorDetails() {
      return ((payload.info.messages != null) && (payload.info.messages.size() > 0)) ? payload.info.messages.get(0).details : null;
   }

   /**
    * Stores both forms: the clear text under "clearPassword" and the hash from UserProfile under
    * "password"; the same Bundle is returned for chaining.
    */
   public static Bundle setPasswordAsParameter(final Bundle parameters, final String clearTextPassword) {
      parameters.putString(MetaData.CLEAR_PASSWORD, clearTextPassword);
      parameters.putString(MetaData.PASSWORD_HASH, UserProfile.getPasswordHashFromClearTextPassword(clearTextPassword));
      return parameters;
   }

   public static Bundle setEmailAddressAsParameter(final Bundle parameters, final String emailAddress) {
      parameters.putString(MetaData.EMAIL_ADDRESS, emailAddress);
      return parameters;
   }

   public static Bundle setFullnameParameter(final Bundle parameters, final String fullName) {
      parameters.putString(MetaData.FULLNAME, fullName);
      return parameters;
   }

   public static Bundle setTelephoneAsParameter(final Bundle parameters, final String telephoneNumber) {
      parameters.putString(MetaData.TELEPHONE_NUMBER, telephoneNumber);
      return parameters;
   }

   public static Bundle setConfirmationCodeAutoGenerated(final Bundle parameters, final String autoGeneratedPinCode) {
      parameters.putString(MetaData.CONFIRMATION_CODE_AUTO_GENERATED, autoGeneratedPinCode);
      return parameters;
   }

   public static Bundle setUserEnteredConfirmationCode(final Bundle parameters, final String userEnteredConfirmationCode) {
      parameters.putString(MetaData.CONFIRMATION_CODE_USER_ENTERED, userEnteredConfirmationCode);
      return parameters;
   }
}
