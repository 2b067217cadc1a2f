/*
 * Holds the app's shared settings. SERVER is read once, when the class loads, and every endpoint
 * constant is SERVER with a fixed path appended. The other static fields are plain process memory:
 * one screen writes them and the next reads them. For example, WORD_ID and WORD_NAME must be set
 * before ActivityWordDetail starts, and ActivityTestResult reads LESSON_ID and clears
 * LESSON_ACTIVITY. Nothing here is saved, so the values reset to their initial values when the
 * process restarts.
 */
package com.obvofen.smartcabbie;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The application. Its static fields hand a choice from one screen to the next, and every server
 * address is built from one base that the system property smartcabbie.server gives.
 */
public class SmartCabbie extends Application {

    /**
     * Name of the SharedPreferences file where UserID is read to decide whether a user is signed
     * in.
     */
    public static final String SHARED_PREFERENCES = "SmartCabbie";

    public static final String SERVER = System.getProperty("smartcabbie.server", "http://localhost:8080/");

    /**
     * Folder URLs for company and profile images under the same base.
     */
    public static final String COMMON_IMAGE_PATH = SERVER + "images/company/";
    public static final String COMMON_PIC_PATH = SERVER + "images/profile/";

    public static final String SIGN_UP = SERVER + "sign_up";
    public static final String RESEND_OTP = SERVER + "resend_otp";
    public static final String VERIFICATION = SERVER + "verification";
    public static final String SET_REFERRAL = SERVER + "set_referral";
    public static final String GET_LESSON = SERVER + "get_lesson";
    public static final String GET_LESSON_CHECK = SERVER + "get_lesson_check";
    public static final String GET_LESSON_DETAIL = SERVER + "get_lesson_detail";
    public static final String GET_QUESTIONS = SERVER + "get_questions";
    public static final String SET_TEST_RESULT = SERVER + "set_test_result";
    public static final String GET_TEST_RESULT = SERVER + "get_test_result";
    public static final String GET_RESULTS = SERVER + "get_results";
    public static final String GET_WORD = SERVER + "get_word";
    public static final String GET_WORD_DETAIL = SERVER + "get_word_detail";
    public static final String GET_SENTENCE = SERVER + "get_sentence";
    public static final String GET_SENTENCE_DETAIL = SERVER + "get_sentence_detail";
    public static final String GET_JOBS = SERVER + "get_jobs";
    public static final String GET_JOBS_DETAILS = SERVER + "get_jobs_details";
    public static final String SET_JOBS = SERVER + "set_jobs";
    public static final String GET_APPLIED_JOBS = SERVER + "get_applied_jobs";
    public static final String GET_PROFILE = SERVER + "get_profile";
    public static final String UPDATE_PROFILE = SERVER + "update_profile";
    public static final String PROFILE_PERCENTAGE = SERVER + "profile_percentage";
    public static final String UPDATE_PHOTO = SERVER + "update_photo";
    public static final String GET_CATEGORY = SERVER + "get_category";
    public static final String GET_JOB_CATEGORY = SERVER + "get_job_category";
    public static final String GET_EDUCATION_LIST = SERVER + "get_education_list";
    public static final String ADD_EDUCATION_LIST = SERVER + "add_education_list";
    public static final String UPDATE_EDUCATION_LIST = SERVER + "update_education_list";
    public static final String DELETE_EDUCATION_LIST = SERVER + "delete_education_list";
    public static final String GET_EXPERIENCE_LIST = SERVER + "get_experience_list";
    public static final String ADD_EXPERIENCE_LIST = SERVER + "add_experience_list";
    public static final String UPDATE_EXPERIENCE_LIST = SERVER + "update_experience_list";
    public static final String DELETE_EXPERIENCE_LIST = SERVER + "delete_experience_list";
    public static final String GET_VIDEOS = SERVER + "get_videos";
    public static final String GET_PRODUCT = SERVER + "get_product";
    public static final String GET_PRODUCT_DETAIL = SERVER + "get_product_detail";
    public static final String GET_PROMO = SERVER + "get_promo";
    public static final String GET_DISCOUNT = SERVER + "get_discount";
    public static final String SET_ORDER = SERVER + "set_order";
    public static final String UPDATE_ORDER = SERVER + "update_order";
    public static final String GET_ORDER = SERVER + "get_order";
    public static final String GET_REFERRAL_LIST = SERVER + "get_referral_list";

    /** The questions of the lesson under test, each with id, question, option1..option4, objectiveanswer. */
    public static List<Map<String, String>> qlist = new ArrayList<>();
    public static int totalq;
    public static int FINALMARKS;
    /** The packages picked for payment, each "id_title_price". */
    public static List<String> order = new ArrayList<>();

    /**
     * Sent as lessonid by ActivityTestResult, so it must hold the lesson's id before that screen
     * opens.
     */
    public static String LESSON_ID = "";
    public static String LESSON_NAME = "";
    /** "profile" when a screen was reached from the profile. */
    public static String LESSON_ACTIVITY = "";
    public static String JOB_ID = "";
    public static String JOB_STATUS = "";
    /** The home page to show: 0 lessons, 1 words, 2 sentences, 3 jobs. */
    public static int PAGE_NO = 0;
    public static String PRODUCT_ID = "";
    public static String PROFILE_DATA = "";
    /**
     * Read by ActivityWordDetail when it is created: the id as the wordid form field and the name
     * as its HTML title.
     */
    public static String WORD_ID = "";
    public static String WORD_NAME = "";

    /**
     * Static copies of user details; the signed-in check in the shown screens reads UserID from
     * SharedPreferences instead.
     */
    public static String USER_ID = "";
    public static String USER_NAME = "";
    public static String USER_EMAIL = "";
    public static String USER_MOBILE = "";
    public static String USER_ADDRESS = "";
}
