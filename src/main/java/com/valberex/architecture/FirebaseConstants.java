/*
 * Collects the analytics event names and parameter values as public compile-time String constants,
 * so code can refer to fields rather than repeat the strings. Java copies such constants into the
 * classes that use them, so a changed value reaches a caller only after that caller is recompiled.
 * The banner comments group fields in source only, because the recorded strings carry no group. No
 * two values in the class are equal, which keeps every event distinguishable in the collected
 * data.
 */
package com.valberex.architecture;

public class FirebaseConstants {
    //------------- MAIN ACTIVITY ACTIVITY EVENTS---------------
    public static final String EVENT_ACTIVITY_FEED_CLICKED = "activity_feed_clicked";
    /**
     * Unlike most names here, the constant lacks the EVENT_ prefix; the prefix never appears in
     * any recorded value either way.
     */
    public static final String MAIN_SCREEN_OPENED = "main_screen_opened";

    //------------- NAVIGATION ACTIVITY EVENTS---------------

    public static final String EVENT_START_NAV = "start_navigation_button";

    /**
     * Choosing a destination by address and choosing it on the map are recorded under separate
     * names, so their counts stay apart.
     */
    public static final String EVENT_SET_DESTINATION_BY_ADDRESS = "set_destination_by_address";

    public static final String EVENT_SET_DESTINATION_ON_MAP = "set_destination_on_map";

    public static final String EVENT_TOUCH_ELEVATION_GRAPH = "touch_elevation_graph";

    /**
     * Distinct from EVENT_START_NAV above, whose value ends in _button, so these two names never
     * match each other.
     */
    public static final String EVENT_START_NAVIGATION = "start_navigation";

    public static final String EVENT_START_TRACKING = "start_tracking";

    //------------- MENU EVENTS---------------
    public static final String EVENT_INSTAGRAM_LINK_CLICKED = "instagram_link_clicked";
    public static final String EVENT_TWITTER_LINK_CLICKED = "twitter_link_clicked";
    public static final String EVENT_FACEBOOK_LINK_CLICKED = "facebook_link_clicked";
    /**
     * This value and the three link events above share the _link_clicked suffix, and a match on
     * that suffix finds exactly these four values.
     */
    public static final String EVENT_WEB_LINK_CLICKED = "web_link_clicked";

    //------------- INSURANCE EVENTS---------------
    public static final String EVENT_INSURANCE_OPENED = "insurance_view_opened";

    /**
     * Recorded without an insurance prefix; for example, a match on the insurance_ prefix finds
     * only insurance_view_opened and insurance_policy_created, not this value or the plan and
     * claim events below.
     */
    public static final String EVENT_INSURANCE_SUPPORT_CLICKED = "customer_support_clicked";

    public static final String EVENT_INSURANCE_KASKO_PLAN_CHOSEN = "kasko_plan_chosen";

    /**
     * The plan-choice values all end in _plan_chosen; full_kasko_plan_chosen also contains
     * kasko_plan_chosen, so a plain substring search for the shorter one counts both.
     */
    public static final String EVENT_INSURANCE_FULL_KASKO_CHOSEN = "full_kasko_plan_chosen";

    public static final String EVENT_INSURANCE_THEFT_PLAN_CHOSEN = "theft_plan_chosen";

    public static final String EVENT_INSURANCE_INSURANCE_POLICY_CREATED = "insurance_policy_created";

    /**
     * The payment method is part of the event name itself, with one name per method, rather than
     * being a separate parameter value.
     */
    public static final String EVENT_INSURANCE_CREDIT_CARD_PAYMENT_SELECTED = "credit_card_insurance_payment_selected";

    public static final String EVENT_INSURANCE_DIRECT_DEBIT_PAYMENT_SELECTED = "direct_debit_insurance_payment_selected";

    /**
     * The recorded value is much shorter than the constant name and has no verb suffix such as
     * _clicked.
     */
    public static final String EVENT_INSURANCE_SEE_PLANS_CLICKED = "see_the_plans";
    public static final String EVENT_INSURANCE_PROCEED_WITH_FORM = "proceed_with_insurance_form";
    public static final String EVENT_INSURANCE_CONTACT_DETAILS_SUBMITTED = "contact_details_submitted";
    public static final String EVENT_INSURANCE_BIKE_DETAILS_SUBMITTED = "bike_details_submitted";

    public static final String EVENT_INSURANCE_CANCEL_CLICKED = "cancel_insurance_clicked";
    /**
     * Claim reports are split by type into accident and theft names; both share the report_ prefix
     * and the _claim_clicked suffix.
     */
    public static final String EVENT_INSURANCE_ACCIDENT_CLAIM_CLICKED = "report_accident_claim_clicked";
    public static final String EVENT_INSURANCE_THEFT_CLAIM_CLICKED = "report_theft_claim_clicked";

    //----------------AUTHENTICATION ACTIVITY EVENTS---------------
    public static final String WELCOME_SIGN_UP_TAPPED = "start_sign_up_tapped";
    public static final String WELCOME_LOG_IN_TAPPED = "start_log_in_tapped";
    /**
     * The value starts with pairing_ although the constant sits in the authentication band, so a
     * match on sign_up misses it and SIGN_UP_PAIR_MODULE_TAPPED below.
     */
    public static final String SIGN_UP_CONNECT_CONTINUE_TAPPED = "pairing_paired_vehicle_continue_tapped";
    public static final String SIGN_UP_PAIR_MODULE_TAPPED = "pairing_vehicle_tapped";

    /**
     * The five email sign-up values share the sign_up_with_email_ prefix, and that prefix matches
     * exactly these five.
     */
    public static final String SIGN_UP_EMAIL_ALREADY_EXISTS_GO_LOGIN_TAPPED = "sign_up_with_email_user_exists_login_tapped";
    public static final String SIGN_UP_EMAIL_NEXT_TAPPED = "sign_up_with_email_email_next_tapped";
    public static final String SIGN_UP_PASSWORD_NEXT_TAPPED = "sign_up_with_email_create_password_next_tapped";
    public static final String SIGN_UP_DATE_OF_BIRTH_NEXT_TAPPED = "sign_up_with_email_date_of_birth_next_tapped";
    public static final String SIGN_UP_GENDER_NEXT_TAPPED = "sign_up_with_email_gender_next_tapped";

    /**
     * Together with the three FORGOT_ values below, this value begins with
     * login_with_email_forgot_password, so that prefix matches four values, while
     * login_with_email_ alone also takes in LOGIN_WITH_EMAIL_LOGIN_TAPPED, for five.
     */
    public static final String LOGIN_WITH_EMAIL_FORGOT_PASSWORD_TAPPED = "login_with_email_forgot_password_tapped";
    public static final String LOGIN_WITH_EMAIL_LOGIN_TAPPED = "login_with_email_log_in_tapped";
    public static final String FORGOT_PASSWORD_SEND_PIN_TAPPED = "login_with_email_forgot_password_send_pin_tapped";
    public static final String FORGOT_PASSWORD_INSERT_PIN_CONTINUE_TAPPED = "login_with_email_forgot_password_insert_pin_continue_tapped";
    public static final String FORGOT_PASSOWRD_RESET_NEW_PASSWORD_TAPPED = "login_with_email_forgot_password_reset_password_reset_tapped";

    /**
     * A search for terms_and_conditions matches this value and the four terms values in the
     * registration band, five in all.
     */
    public static final String AUTHENTICATION_TERMS_TAPPED = "sign_up_terms_and_conditions_tapped";
    public static final String AUTHENTICATION_PRIVACY_TAPPED = "sign_up_privacy_policy_tapped";

    /**
     * Sign-up and log-in provider choices are separate names, sign_up_continue_with_ versus
     * login_continue_with_, each followed by the provider.
     */
    public static final String AUTHENTICATION_SIGN_UP_STRAVA_TAPPED = "sign_up_continue_with_strava_tapped";
    public static final String AUTHENTICATION_SIGN_UP_EMAIL_TAPPED = "sign_up_continue_with_email_tapped";
    public static final String AUTHENTICATION_SIGN_UP_FACEBOOK_TAPPED = "sign_up_continue_with_facebook_tapped";

    /**
     * These values spell login as one word, while other values use log_in; for example, searching
     * for log_in finds start_log_in_tapped, login_with_email_log_in_tapped and log_in_function,
     * but none of the three values here.
     */
    public static final String AUTHENTICATION_LOG_IN_FACEBOOK_TAPPED = "login_continue_with_facebook_tapped";
    public static final String AUTHENTICATION_LOG_IN_STRAVA_TAPPED = "login_continue_with_strava_tapped";
    public static final String AUTHENTICATION_LOG_IN_EMAIL_TAPPED = "login_continue_with_email_tapped";

    //----------------OTHER EVENTS---------------

    public static final String EVENT_STAVA_PARAMENTER_CLICKED = "strava_parameter_clicked";
    public static final String EVENT_SAVE_TRIP = "save_trip";
    public static final String EVENT_TRIP_DETAILED_VIEW_OPEN = "trip_detailed_view_opened";
    public static final String EVENT_MANUFAVTURER_NEWS_OPENED = "manufacturer_news_opened";
    /**
     * Saving and declining to save a trip are separate names. This value starts with an upper-case
     * letter, and Java string comparison is case-sensitive, so only that exact case matches it.
     */
    public static final String EVENT_DO_NOT_SAVE_TRIP = "Did_not_save_trip";
    public static final String EVENT_START_TRIP_RECORDING = "start_trip_recording";

    /**
     * Assist and light controls each appear twice below, once with a pressed value and once with a
     * changed value.
     */
    public static final String EVENT_DASHBOARD_VISABLE_METRICS = "dashboard_visible_metrics";
    public static final String EVENT_CENTER_CIRCLE_METRIC_CHANGED = "center_circle_metric_changed";
    public static final String EVENT_ASSIST_LEVEL_PRESSED = "assist_level_button_pressed";
    /**
     * Carries the PARAM_ prefix unlike its EVENT_ neighbours, and has a matching unlocked value on
     * the next line.
     */
    public static final String PARAM_LOCK_PRESSED = "bike_locked_pressed";
    public static final String PARAM_UNLOCKED_PRESSED = "bike_unlocked_pressed";
    /**
     * Like EVENT_DO_NOT_SAVE_TRIP, this value begins with a capital letter, so it differs from
     * lock_value_changed in case as well as wording.
     */
    public static final String EVENT_LOCK_FUNCTION = "Lock_function";
    public static final String EVENT_LIGHT_BUTTON_PRESSED = "light_button_pressed";
    public static final String EVENT_ASSIST_LEVEL_CHANGED = "assist_level_changed";
    public static final String EVENT_LIGHT_VALUE_CHANGED = "light_value_changed";
    public static final String EVENT_LOCK_VALUE_CHANGED = "lock_value_changed";

    //-------REGISTRATION---------
    public static final String EVENT_LOGIN_FUNCTION = "log_in_function";
    public static final String EVENT_REG_CANCELLED = "registration_cancelled";
    public static final String EVENT_TERMS_AGREED = "terms_and_conditions_agreed";
    public static final String EVENT_TERMS_DISAGREED = "terms_and_conditions_disagreed";
    public static final String EVENT_TERMS_OPENED = "terms_and_conditions_opened";
    public static final String EVENT_TERM_CLICKED ="terms_and_conditions_clicked";
    /**
     * Distinct from customer_support_clicked in the insurance band and from support_menu in the
     * settings band; these three support-related values never match each other.
     */
    public static final String EVENT_CONTACT_SUPPORT = "contact_support";

    //-------APP VERSION AND ERROR MESSAGES---------
    public static final String EVENT_12C_FAILURE = "startup_I2C_failure";
    /**
     * Both resource-missing values end in _res_missing, so a match on that suffix finds the pair.
     */
    public static final String NAME_RES_MISSING = "name_res_missing";
    public static final String STRING_RES_MISSING = "bluetooth_config_string_res_missing";

    //-------SETTING EVENTS---------
    public static final String EVENT_FM_UPDATE_CLICKED = "firmware_update_clicked";
    /**
     * The PARAM_COLOR_ values near the end of the class are the scheme words defined here: dark,
     * bright and automatic.
     */
    public static final String EVENT_COLOR_SCHEME_CHANGED = "color_scheme_changed";
    /**
     * The PARAM_SCREEN_ values at the end give the three choices for this setting.
     */
    public static final String EVENT_KEEP_SCREEN_ON = "keep_screen_on";
    public static final String EVENT_SUMMARY_OPEN = "trip_summary_opened";

    public static final String EVENT_SUPPORT_MENU = "support_menu";
    public static final String EVENT_LANGUAGE_CHANGED = "language_changed";
    public static final String EVENT_VEHICLE_NAME_CHANGED = "vehicle_name_changed";
    public static final String EVENT_VEHICLE_PICTURE_CHANGED = "vehicle_picture_changed";
    /**
     * Names the setting but not the chosen unit; the unit words celsius, fahrenheit, km and miles
     * are the PARAM_UNIT_ values below.
     */
    public static final String EVENT_TEMP_UNITS = "temperature_units";
    public static final String EVENT_DIST_UNITS = "distance_units";
    /**
     * The recorded value has a _production suffix that the constant name lacks, so recorded data
     * has to be searched by the full value.
     */
    public static final String EVENT_LOGOUT = "log_out_production";
    /**
     * Pairing start and pairing failure are separate names; this band has no success value.
     */
    public static final String EVENT_VEHICLE_PAIRING_STARTED = "vehicle_pairing_started";
    public static final String EVENT_VEHICLE_PAIRING_FAILED = "vehicle_pairing_failed";

    public static final String EVENT_DASHBOARD_METRIC_LIST_CONFIGURED = "dashboard_metric_list_configured";

    //----UPDATE FIRMWARE---//
    public static final String EVENT_UPDATE_FIRMWARE_TAPPED = "vehicle_info_update_firmware_tapped";
    /**
     * A match on the firmware_update_ prefix finds seven values: EVENT_FM_UPDATE_CLICKED and the
     * six from here on. It does not find vehicle_info_update_firmware_tapped just above.
     */
    public static final String EVENT_UPDATE_FIRMWARE_INSTALL_TAPPED = "firmware_update_info_install_tapped";
    public static final String EVENT_UPDATE_FIRMWARE_INFO_CANCEL_TAPPED = "firmware_update_info_cancel_tapped";
    /**
     * Ends in _shown rather than _tapped, unlike its neighbours in this band.
     */
    public static final String EVENT_UPDATE_FIRMWARE_ERROR_SHOWN = "firmware_update_error_shown";
    public static final String EVENT_UPDATE_FIRMWARE_ERROR_TRY_AGAIN_TAPPED = "firmware_update_error_try_again_tapped";
    public static final String EVENT_UPDATE_FIRMWARE_ERROR_CANCEL_TAPPED = "firmware_update_error_cancel_tapped";
    public static final String EVENT_UPDATE_FIRMWARE_SUCCESS_CONTINUE_TAPPED = "firmware_update_success_continue_tapped";

    //------MOTOR PARAMETERS-----///
    public static final String EVENT_MOTOR_PARAMETERS_SAVE_CLICKED = "save_motor_parameters_clicked";
    /**
     * Save and restore share the _motor_parameters_clicked ending, so one suffix match catches
     * both.
     */
    public static final String EVENT_MOTOR_PARAMETERS_RESTORE_DEFAULTS_CLICKED = "restore_motor_parameters_clicked";


    /**
     * From here on the values are parameter values rather than event names; this one uses a
     * hyphen, unlike the underscore-joined names elsewhere.
     */
    public static final String PARAM_EMAIL = "e-mail";
    /**
     * These two values are capitalised while the email value above is not, so comparisons must
     * match that exact case.
     */
    public static final String PARAM_FACEBOOK = "Facebook";
    public static final String PARAM_STRAVA = "Strava";
    public static final String PARAM_STRAVA_ON = "on";
    public static final String PARAM_STRAVA_OFF = "off";
    /**
     * Temperature and distance unit words, with one pair for each.
     */
    public static final String PARAM_UNIT_C = "celsius";
    public static final String PARAM_UNIT_F = "fahrenheit";
    public static final String PARAM_UNIT_KM = "km";
    public static final String PARAM_UNIT_Mi = "miles";
    /**
     * Colour scheme words; automatic is a third choice beside dark and bright.
     */
    public static final String PARAM_COLOR_DARK = "dark";
    public static final String PARAM_COLOR_BRIGHT = "bright";
    public static final String PARAM_COLOR_AUTO = "automatic";

    /**
     * Screen-on choices; the middle value is the only multi-word one among the PARAM_SCREEN_
     * values.
     */
    public static final String PARAM_SCREEN_AlWAYS = "always";
    public static final String PARAM_SCREEN_NAVIGATING = "while_navigaion_or_recording_a_trip";
    public static final String PARAM_SCREEN_NEVER = "never";
}
