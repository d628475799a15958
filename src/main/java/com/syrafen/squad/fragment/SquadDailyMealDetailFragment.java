/*
 * Shows the full detail of one meal picked from the daily meal list: name, date, photo, serves,
 * preparation time, nutrition figures, dietary labels, ingredients and numbered method steps. The
 * meal and its date arrive in the fragment arguments. If both the meal and a network connection
 * are present, a progress dialog opens and two requests run in sequence: first the user flags, to
 * learn the unit preference, then the meal details, which start only from the first request's
 * success callback. The progress dialog is shared and is closed by whichever callback ends the
 * chain, and the scroll view that holds the details stays hidden until populateData runs.
 * Ingredient lines are formatted by the unit preference, with getDisplayString dropping decimals
 * from whole quantities. Both the toolbar back icon and the hardware back key return to the meal
 * list through MainActivity.
 */
package com.syrafen.squad.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syrafen.squad.R;
import com.syrafen.squad.Service.impl.SessionServiceImpl;
import com.syrafen.squad.activity.MainActivity;
import com.syrafen.squad.model.response.Ingredient;
import com.syrafen.squad.model.response.Instruction;
import com.syrafen.squad.model.response.Meal;
import com.syrafen.squad.model.response.MealData;
import com.syrafen.squad.model.response.MealResponse;
import com.syrafen.squad.model.response.SquadDailyMeal;
import com.syrafen.squad.model.response.UserFlag;
import com.syrafen.squad.model.response.UserFlagResponse;
import com.syrafen.squad.util.Connection;
import com.syrafen.squad.util.SharedPreference;
import com.syrafen.squad.util.Util;
import com.syrafen.squad.view.WrapContentDraweeView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment to show Squad Daily Meal Details of SquadDailyMealFragment
 */
public class SquadDailyMealDetailFragment extends Fragment {
    /**
     * Inflated layout that every widget lookup in initWidgets searches, and the view that onResume
     * attaches the back-key listener to.
     */
    private View rootView;
    private SharedPreference sharedPreference;
    /**
     * Created in initWidgets just before the first request and dismissed by the network callbacks;
     * it is assigned only when a meal argument exists and the device is online, which is also the
     * only case in which a callback can run.
     */
    private Dialog progressDialog;
    /**
     * Created lazily by whichever fetch method runs first and reused by the other, so both
     * requests go through one service instance.
     */
    private SessionServiceImpl serviceSessionMain;
    private Bundle bundle;
    /**
     * Meal chosen on the list screen, taken from the arguments; only its meal id is used here, as
     * the MealId field of the detail request body.
     */
    private SquadDailyMeal squadDailyMeal;
    /**
     * Date string from the arguments, expected in the yyyy-MM-dd'T'HH:mm:ss pattern; populateData
     * parses it and reformats it for tv_meal_date.
     */
    private String squadDailyMealDate;
    /**
     * Wrapper around all detail widgets; it is set GONE in initWidgets and made visible only in
     * populateData, so a failed or skipped request leaves the screen empty rather than showing
     * blank fields.
     */
    private ScrollView sv_main;
    /**
     * The ni fields form the summary nutrition block and the nbi fields the per-nutrient block
     * with grams, percentage and calories; both blocks show the same computed calorie and
     * kilojoule values.
     */
    private TextView tv_meal_name, tv_meal_date, tv_meal_serves, tv_meal_prep_time, tv_meal_calories, tv_meal_nutrition_header, tv_meal_ni_energy, tv_meal_ni_protein, tv_meal_ni_carbohydrate_total, tv_meal_ni_fat_total, tv_meal_nbi_energy, tv_meal_nbi_protein_gram, tv_meal_nbi_protein_percent, tv_meal_nbi_protein_calorie, tv_meal_nbi_carbs_gram, tv_meal_nbi_carbs_percent, tv_meal_nbi_carbs_calorie, tv_meal_nbi_fat_gram, tv_meal_nbi_fat_percent, tv_meal_nbi_fat_calorie, tv_meal_nbi_dietary_info;
    private WrapContentDraweeView iv_meal;
    /**
     * Containers filled with one inflated row per method step and per ingredient; their existing
     * children are removed only when the matching list has entries.
     */
    private LinearLayout ll_method_details, ll_ingredients_details;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them, which is
     * why the meal and date travel in the arguments bundle instead.
     */
    public SquadDailyMealDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates without attaching to the container and creates the preference reader that both
     * fetch methods need for the user and session ids. It then runs initWidgets, which may already
     * start the network chain.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_squad_daily_meal_detail, container, false);

        // Preference
        sharedPreference = new SharedPreference(getActivity());

        // Must follow the inflation above, since every lookup in initWidgets goes through
        // rootView.
        initWidgets();

        return rootView;
    }

    /**
     * Binds all views, hides the details, sets up the shared toolbar and, when a meal argument is
     * present, starts the request chain.
     */
    private void initWidgets() {

        sv_main = (ScrollView) rootView.findViewById(R.id.sv_main);

        // Set GONE on Details Wrapper
        sv_main.setVisibility(View.GONE);

        tv_meal_name = (TextView) rootView.findViewById(R.id.tv_meal_name);
        tv_meal_date = (TextView) rootView.findViewById(R.id.tv_meal_date);
        tv_meal_serves = (TextView) rootView.findViewById(R.id.tv_meal_serves);
        tv_meal_prep_time = (TextView) rootView.findViewById(R.id.tv_meal_prep_time);
        tv_meal_calories = (TextView) rootView.findViewById(R.id.tv_meal_calories);

        tv_meal_nutrition_header = (TextView) rootView.findViewById(R.id.tv_meal_nutrition_header);
        tv_meal_ni_energy = (TextView) rootView.findViewById(R.id.tv_meal_ni_energy);
        tv_meal_ni_protein = (TextView) rootView.findViewById(R.id.tv_meal_ni_protein);
        tv_meal_ni_carbohydrate_total = (TextView) rootView.findViewById(R.id.tv_meal_ni_carbohydrate_total);
        tv_meal_ni_fat_total = (TextView) rootView.findViewById(R.id.tv_meal_ni_fat_total);

        tv_meal_nbi_energy = (TextView) rootView.findViewById(R.id.tv_meal_nbi_energy);

        iv_meal = (WrapContentDraweeView) rootView.findViewById(R.id.iv_meal);

        ll_method_details = (LinearLayout) rootView.findViewById(R.id.ll_method_details);
        ll_ingredients_details = (LinearLayout) rootView.findViewById(R.id.ll_ingredients_details);

        tv_meal_nbi_protein_gram = (TextView) rootView.findViewById(R.id.tv_meal_nbi_protein_gram);
        tv_meal_nbi_protein_percent = (TextView) rootView.findViewById(R.id.tv_meal_nbi_protein_percent);
        tv_meal_nbi_protein_calorie = (TextView) rootView.findViewById(R.id.tv_meal_nbi_protein_calorie);
        tv_meal_nbi_carbs_gram = (TextView) rootView.findViewById(R.id.tv_meal_nbi_carbs_gram);
        tv_meal_nbi_carbs_percent = (TextView) rootView.findViewById(R.id.tv_meal_nbi_carbs_percent);
        tv_meal_nbi_carbs_calorie = (TextView) rootView.findViewById(R.id.tv_meal_nbi_carbs_calorie);
        tv_meal_nbi_fat_gram = (TextView) rootView.findViewById(R.id.tv_meal_nbi_fat_gram);
        tv_meal_nbi_fat_percent = (TextView) rootView.findViewById(R.id.tv_meal_nbi_fat_percent);
        tv_meal_nbi_fat_calorie = (TextView) rootView.findViewById(R.id.tv_meal_nbi_fat_calorie);
        tv_meal_nbi_dietary_info = (TextView) rootView.findViewById(R.id.tv_meal_nbi_dietary_info);

        // ToolBar
        funToolBar();

        bundle = getArguments();
        // Without arguments or without the SquadDailyMeal key, nothing is fetched and no dialog is
        // shown. When offline, only a toast appears. In both cases the screen stays blank apart
        // from the toolbar.
        if (bundle != null) {
            if (bundle.containsKey("SquadDailyMeal")) {
                // The meal is needed for the request body; the date is read alongside it and used
                // only for display in populateData.
                squadDailyMeal = bundle.getParcelable("SquadDailyMeal");

                // Get Selected Date
                squadDailyMealDate = bundle.getString("SquadDailyMealDate");

                // Check Network Connection
                if (Connection.checkConnection(getActivity())) {
                    //show progress dialog
                    progressDialog = ProgressDialog.show(getActivity(), "", "Please wait...");

                    // Service Call
                    fetchUserFlags();

                } else {
                    // Toast Message
                    Util.showToast(getActivity(), Util.networkMsg);
                }

            }
        }

    }

    /**
     * Function to Initialize Toolbar
     */
    private void funToolBar() {
        // The toolbar belongs to the host activity and is shared with other screens, so this
        // screen sets the visibility of each icon it touches rather than relying on earlier state.
        // Of those, only the right back icon is made visible; imgLogo is left as it was, and the
        // bar gets a fixed background colour.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ImageView imgLogo = (ImageView) toolbar.findViewById(R.id.imgLogo);
        ImageView imgLeftBack = (ImageView) toolbar.findViewById(R.id.imgLeftBack);
        ImageView imgRightBack = (ImageView) toolbar.findViewById(R.id.imgRightBack);
        ImageView imgFilter = (ImageView) toolbar.findViewById(R.id.imgFilter);
        ImageView imgCircleBack = (ImageView) toolbar.findViewById(R.id.imgCircleBack);
        ImageView imgHelp = (ImageView) toolbar.findViewById(R.id.imgHelp);
        ImageView imgCalender = (ImageView) toolbar.findViewById(R.id.imgCalender);
        FrameLayout frameNotification = (FrameLayout) toolbar.findViewById(R.id.frameNotification);
        TextView txtPageHeader = (TextView) toolbar.findViewById(R.id.txtPageHeader);

        frameNotification.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);

        imgFilter.setBackgroundResource(R.drawable.filter);
        imgRightBack.setVisibility(View.VISIBLE);
        txtPageHeader.setVisibility(View.GONE);
        imgLeftBack.setVisibility(View.GONE);
        imgCircleBack.setVisibility(View.GONE);
        imgHelp.setVisibility(View.GONE);
        imgCalender.setVisibility(View.GONE);

        toolbar.setBackgroundColor(Color.parseColor("#FF00A5"));

        // Set Click event on right_back
        imgRightBack.setOnClickListener(new View.OnClickListener() {
            // Replaces this screen with a new list fragment through MainActivity, which the cast
            // requires to be the host activity; the back-key handler in onResume makes the same
            // call.
            @Override
            public void onClick(View view) {
                // Back To SquadDailyMealFragment
                ((MainActivity) getActivity()).loadFragment(new SquadDailyMealFragment(), "SquadDailyMeal", null);
            }
        });
    }

    /**
     * Function to Fetch User Flags to get unit preference
     */
    private void fetchUserFlags() {
        // Getting userId stored in SharedPreferences
        String user_id = sharedPreference.read("ABBBCOnlineUserId", "");

        // The user id falls back to an empty string when none is stored, and that empty id is
        // still sent in the request.
        if (serviceSessionMain == null) {
            // Intialize the Class Object
            serviceSessionMain = new SessionServiceImpl(getActivity());
        }

        // Set up the call
        Call<UserFlagResponse> userFlagResponseCall = serviceSessionMain.getUserFlags(user_id);
        // The meal request is only issued from inside this callback, so the unit preference is
        // known before any ingredient text is built. If the body is null, the call is unsuccessful
        // or the success flag is false, no meal request is made and the dialog closes, as on
        // failure.
        userFlagResponseCall.enqueue(new Callback<UserFlagResponse>() {
            @Override
            public void onResponse(Call<UserFlagResponse> call, Response<UserFlagResponse> response) {
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess()) {

                            // Mapping Retrofit
                            UserFlagResponse userFlagResponse = response.body();

                            List<UserFlag> userFlags = userFlagResponse.getUserFlags();
                            // Scans the flags for category UI_PREFERENCES with title
                            // UNIT_PREFERENCE, compared after upper-casing so any letter case
                            // matches. The first match supplies the unit and ends the loop; with
                            // no match, selected_unit stays 0, which populateData treats as metric
                            // with imperial in brackets.
                            int selected_unit = 0;
                            for (UserFlag userFlag : userFlags) {

                                if ("UI_PREFERENCES".equals(userFlag.getFlagCategory().toUpperCase())) {
                                    if ("UNIT_PREFERENCE".equals(userFlag.getFlagTitle().toUpperCase())) {
                                        selected_unit = userFlag.getValue();
                                        break;
                                    }
                                }

                            }

                            // Fetch Meal Details from service
                            fetchMealDetails(selected_unit);
                            // Returning here leaves the progress dialog open until the meal
                            // request finishes; only the unsuccessful paths reach the dismiss
                            // below.
                            return;
                        }
                    }
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UserFlagResponse> call, Throwable t) {
                // A network or conversion failure ends the chain here: the meal request is never
                // made and the details stay hidden.
                t.printStackTrace();
                Log.e("print fail-->", "12?");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Function to Fetch the details of the selected meal
     */
    private void fetchMealDetails(final int selected_unit) {
        // Request body for the meal detail call: the meal id from the arguments, the stored user
        // id and session id (empty when absent) and the fixed key from Util.
        JsonObject jsonObject = new JsonObject();
        // MealId
        jsonObject.addProperty("MealId", squadDailyMeal.getMealId());
        // userId stored in SharedPreferences
        jsonObject.addProperty("UserId", sharedPreference.read("ABBBCOnlineUserId", ""));
        jsonObject.addProperty("Key", Util.KEY_ABBBC);
        // UserSessionId
        jsonObject.addProperty("UserSessionID", sharedPreference.read("ABBBCOnlineUserSessionId", ""));

        // Normally already created by fetchUserFlags, the only caller of this method.
        if (serviceSessionMain == null) {
            // Intialize the Class Object
            serviceSessionMain = new SessionServiceImpl(getActivity());
        }

        // Set up the call
        final Call<MealResponse> mealCall = serviceSessionMain.getMealDetails(jsonObject);
        // The callback captures selected_unit, which is why the parameter is declared final.
        mealCall.enqueue(new Callback<MealResponse>() {
            @Override
            public void onResponse(Call<MealResponse> call, Response<MealResponse> response) {
                // Dismiss ProgressDialog
                progressDialog.dismiss();
                // The dialog is already closed above, so on a null body, an HTTP error or a false
                // success flag the callback ends silently with sv_main still hidden; populateData
                // runs only when all three checks pass.
                if (response.body() != null) {
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess()) {

                            // Mapping Retrofit
                            MealResponse mealResponse = response.body();

                            // The meal is passed on with the unit chosen from the flags request;
                            // populateData expects it to be non-null.
                            Meal meal = mealResponse.getMeal();

                            populateData(meal, selected_unit);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<MealResponse> call, Throwable t) {
                // Same handling as the user flags failure: the stack trace is printed, the dialog
                // closes and the details stay hidden.
                t.printStackTrace();
                Log.e("print fail-->", "12?");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Function to populate data to UI
     *
     * @param meal
     * @param selected_unit
     */
    private void populateData(@NonNull Meal meal, int selected_unit) {

        // Everything below runs inside one catch-all block. Any exception, such as a null list or
        // field in the meal, stops population at that point. By then sv_main is already visible,
        // and the widgets set before the failure keep their values.
        try {
            // Set VISIBLE on Details Wrapper
            sv_main.setVisibility(View.VISIBLE);

            // Meal Data
            MealData mealData = meal.getMealData();
            // All Methods
            List<Instruction> methods = meal.getInstructions();
            // All Ingredients
            List<Ingredient> ingredients = meal.getIngredients();

            // Calories are rounded up to a whole number before anything is derived from them, then
            // converted at 4.184 kJ per kcal. For 412.3 this gives 413 and 1727.992, shown later
            // as 413cal (1728kJ).
            Double calories = Math.ceil(mealData.getTotalCalories());
            Double cal_in_kj = calories * 4.184;

            // Types of Nutrition
            String nutrition_type = "";

            // LayoutInflater
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Each true block flag appends its letter padded with spaces. With A and C set the
            // string is " A  C ", which is trimmed for the header to "A  C".
            if (mealData.getBBPA()) {
                nutrition_type += " A ";
            }

            if (mealData.getBBPB()) {
                nutrition_type += " B ";
            }

            if (mealData.getBBPC()) {
                nutrition_type += " C ";
            }

            // Diet Info
            String dietInfo = "";

            // Only the values 3, 2 and 4 produce a label here, and they assign rather than append
            // because this runs first; any other value adds nothing.
            if (mealData.getIsVegetarian() > 0) {
                if (mealData.getIsVegetarian() == 3) {
                    dietInfo = "Vegan, Vegetarian, Pescatarian, ";
                }
                if (mealData.getIsVegetarian() == 2) {
                    dietInfo = "Vegetarian, Pescatarian, ";
                }
                if (mealData.getIsVegetarian() == 4) {
                    dietInfo = "Pescatarian, ";
                }
            }

            // Each remaining true flag appends its label followed by a comma and a space, in this
            // fixed order.
            if (mealData.getIsDairyFree()) {
                dietInfo += "Dairy Free, ";
            }

            if (mealData.getIsFodmapFriendly()) {
                dietInfo += "FODMAP Friendly, ";
            }

            if (mealData.getIsGlutenFree()) {
                dietInfo += "Gluten Free, ";
            }

            if (mealData.getIsPaleo()) {
                dietInfo += "Paleo Friendly, ";
            }

            if (mealData.getHasWhiteMeat()) {
                dietInfo += "No Red Meat, ";
            }

            if (mealData.getIsAntiInflam()) {
                dietInfo += "No Nuts, ";
            }

            if (mealData.getIsAntiOx()) {
                dietInfo += "No Chicken, ";
            }

            if (mealData.getIsKETO()) {
                dietInfo += "No Eggs, ";
            }

            if (mealData.getNoSeaFood()) {
                dietInfo += "No Seafood, ";
            }

            // Strip the trailing separator, if any entry was added
            if (dietInfo.length() >= 2) {
                // The length is taken before trim, so trim drops the trailing space and the
                // substring then drops the comma. For example, "Dairy Free, " has length 12, trims
                // to "Dairy Free," and substring(0, 10) gives "Dairy Free". An empty string skips
                // this step and is shown empty.
                dietInfo = dietInfo.trim().substring(0, dietInfo.length() - 2);
            }

            // Set Name
            tv_meal_name.setText(mealData.getMealName());

            // Convert String to Date Object
            SimpleDateFormat simpleDateFormatGet = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            // Reformats the argument date from the server pattern to day, short month name and
            // year, both using the device locale; a parse failure is only printed and tv_meal_date
            // keeps its layout text.
            SimpleDateFormat simpleDateFormatReq = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

            try {
                Date getDate = simpleDateFormatGet.parse(squadDailyMealDate);

                // Format date as dd MMM yyyy
                String reqDateStr = simpleDateFormatReq.format(getDate);
                // Set squadDailyMealDate
                tv_meal_date.setText(reqDateStr);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Set Meal Image
            iv_meal.setImageURI(Uri.parse(mealData.getPhotoPath()));
            // The photo path is handed to the drawee as a URI and cropped to fill the view.
            iv_meal.setImageScale(ScalingUtils.ScaleType.CENTER_CROP);

            // Set nutrition types + Serves + PreparationMinutes + Calories Total
            tv_meal_nutrition_header.setText(String.format(Locale.getDefault(), "Nutritional Information - %s ", nutrition_type.trim()));
            // intValue truncates toward zero, so a serves value of 2.5 is shown as 2; calories
            // were already rounded up, so their intValue is the whole number itself.
            tv_meal_serves.setText(String.valueOf(mealData.getServes().intValue()));
            tv_meal_prep_time.setText(String.valueOf(mealData.getPreparationMinutes()));
            // The gram figures below use %.2f with the device locale, so the decimal separator
            // follows the device settings; in this summary block only fat carries a g suffix.
            tv_meal_calories.setText(String.valueOf(calories.intValue()));

            // Set Kcal
            tv_meal_ni_energy.setText(String.format(Locale.getDefault(), "%dcal (%dkJ)", calories.intValue(), Math.round(cal_in_kj)));
            // Set Protein
            tv_meal_ni_protein.setText(String.format(Locale.getDefault(), "%.2f", mealData.getProtein()));
            // Set Carbs
            tv_meal_ni_carbohydrate_total.setText(String.format(Locale.getDefault(), "%.2f", mealData.getCarbohydrates()));
            // Set Fat
            tv_meal_ni_fat_total.setText(String.format(Locale.getDefault(), "%.2fg", mealData.getFat()));

            //region Populate Ingredients below
            // Check if has ingredients
            if (!ingredients.isEmpty()) {
                // Remove All
                ll_ingredients_details.removeAllViews();

                // Rows are inflated with a null parent, so their layout params are set explicitly
                // below. When the first case does not apply: pinch shows the metric amount with
                // one decimal, or 1 when under 1; as needed shows only the unit; otherwise
                // selected_unit 0 gives metric plus imperial in brackets unless both units match,
                // 1 gives only metric, and any other value gives only imperial. For 200.0 g and
                // 7.0548 oz under unit 0 the row reads "Flour - 200 g  ( 7.05 oz ) ".
                for (Ingredient ingredient : ingredients) {

                    // Add ingredient
                    View ingredient_view = layoutInflater.inflate(R.layout.layout_ingredients_item, null, false);
                    TextView tv_meal_ingredient_name = (TextView) ingredient_view.findViewById(R.id.tv_meal_ingredient_name);

                    // The first case needs a non-zero conversion number, a conversion unit that
                    // differs from the metric unit, and a unit other than as needed and pinch.
                    // Then selected_unit 0 gives metric with imperial in brackets, 1 gives the
                    // converted amount with metric in brackets, and any other value gives the
                    // converted amount with imperial in brackets. The converted part is left out
                    // when the conversion unit is empty or equals the details' metric unit.
                    String ingredient_details;
                    // Check if ConversionNum is != 0, conversion unit differs from metric unit, and unit is neither "as needed" nor "pinch"
                    if (ingredient.getIngredientDetails().getConversionNum() != 0 && !ingredient.getIngredientDetails().getConversionUnit().equals(ingredient.getUnitMetric())
                            && !"as needed".equals(ingredient.getUnitMetric().toLowerCase())
                            && !"pinch".equals(ingredient.getUnitMetric().toLowerCase())) {

                        if ("pinch".equals(ingredient.getUnitMetric().toLowerCase())) {
                            // Ingredient, Gram
                            ingredient_details = new StringBuilder()
                                    .append(ingredient.getIngredientName())
                                    .append(" - ")
                                    .append(ingredient.getIngredientDetails().getConvertedQuantity())
                                    .append(" ")
                                    .append(ingredient.getIngredientDetails().getConversionUnit())
                                    .append(" ( ")

                                    .append(ingredient.getQuantityMetric() < 1 ? "1" : getDisplayString(ingredient.getQuantityMetric(), "%.2f"))
                                    .append("")
                                    .append(ingredient.getUnitMetric())
                                    .append(" ) ")
                                    .toString();
                        } else if (selected_unit == 0) {
                            // Metric
                            // Ingredient, Metric Measure, Imperial Measure
                            ingredient_details = new StringBuilder()
                                    .append(ingredient.getIngredientName())
                                    .append(" - ")
                                    .append(getDisplayString(ingredient.getQuantityMetric(), "%.2f"))
                                    .append(" ")
                                    .append(ingredient.getUnitMetric())
                                    .append("")
                                    .append(
                                            // Check if Metric Measure == Imperial Measure
                                            ingredient.getUnitImperial().equals(ingredient.getUnitMetric()) ? ""
                                                    : new StringBuilder()
                                                    .append(" ( ")
                                                    .append(getDisplayString(ingredient.getQuantityImperial(), "%.2f"))
                                                    .append(" ")
                                                    .append(ingredient.getUnitImperial())
                                                    .append(" ) ")
                                                    .toString()
                                    )
                                    .toString();
                        } else if (selected_unit == 1) {
                            // Ingredient, Converted Measure, Metric Measure
                            ingredient_details = new StringBuilder()
                                    .append(ingredient.getIngredientName())
                                    .append(" - ")

                                    .append(
                                            // Check if Conversion Unit is Empty or Equal to Metric Measure
                                            TextUtils.isEmpty(ingredient.getIngredientDetails().getConversionUnit())
                                                    || ingredient.getIngredientDetails().getConversionUnit().equals(ingredient.getIngredientDetails().getUnitMetric()) ? ""
                                                    : new StringBuilder()
                                                    .append(ingredient.getIngredientDetails().getConvertedQuantity())
                                                    .append(" ")
                                                    .append(ingredient.getIngredientDetails().getConversionUnit())
                                                    .toString()
                                    )
                                    .append(" ( ")
                                    .append(getDisplayString(ingredient.getQuantityMetric(), "%.2f"))
                                    .append(" ")
                                    .append(ingredient.getUnitMetric())
                                    .append(" ) ")
                                    .toString();
                        } else {
                            // Ingredient, Converted Measure, Imperial Measure
                            ingredient_details = new StringBuilder()
                                    .append(ingredient.getIngredientName())
                                    .append(" - ")

                                    .append(
                                            // Check if Conversion Unit is Empty or Equal to Metric Measure
                                            TextUtils.isEmpty(ingredient.getIngredientDetails().getConversionUnit())
                                                    || ingredient.getIngredientDetails().getConversionUnit().equals(ingredient.getIngredientDetails().getUnitMetric()) ? ""
                                                    : new StringBuilder()
                                                    .append(ingredient.getIngredientDetails().getConvertedQuantity())
                                                    .append(" ")
                                                    .append(ingredient.getIngredientDetails().getConversionUnit())
                                                    .toString()
                                    )
                                    .append(" ( ")
                                    .append(getDisplayString(ingredient.getQuantityImperial(), "%.2f"))
                                    .append(" ")
                                    .append(ingredient.getUnitImperial())
                                    .append(" ) ")
                                    .toString();
                        }

                    } else if ("pinch".equals(ingredient.getUnitMetric().toLowerCase())) {
                        // Ingredient, Gram
                        ingredient_details = new StringBuilder()
                                .append(ingredient.getIngredientName())
                                .append(" - ")
                                .append(ingredient.getQuantityMetric() < 1 ? "1" : getDisplayString(ingredient.getQuantityMetric(), "%.1f"))
                                .append(" ")
                                .append(ingredient.getUnitMetric())
                                .toString();

                    } else if ("as needed".equals(ingredient.getUnitMetric().toLowerCase())) {
                        // Ingredient, as needed
                        ingredient_details = new StringBuilder()
                                .append(ingredient.getIngredientName())
                                .append(" - ")
                                .append(ingredient.getUnitMetric())
                                .toString();

                    } else if (selected_unit == 0) {
                        // Metric
                        // Ingredient, Metric Measure, Imperial Measure
                        ingredient_details = new StringBuilder()
                                .append(ingredient.getIngredientName())
                                .append(" - ")
                                .append(getDisplayString(ingredient.getQuantityMetric(), "%.2f"))
                                .append(" ")
                                .append(ingredient.getUnitMetric())
                                .append(" ")
                                .append(
                                        // Check if Metric Measure == Imperial Measure
                                        ingredient.getUnitImperial().equals(ingredient.getUnitMetric()) ? ""
                                                : new StringBuilder()
                                        .append(" ( ")
                                        .append(getDisplayString(ingredient.getQuantityImperial(), "%.2f"))
                                        .append(" ")
                                        .append(ingredient.getUnitImperial())
                                        .append(" ) ")
                                        .toString()
                                )
                                .toString();
                    } else if (selected_unit == 1) {
                        // Ingredient, Metric Measure
                        ingredient_details = new StringBuilder()
                                .append(ingredient.getIngredientName())
                                .append(" - ")
                                .append(getDisplayString(ingredient.getQuantityMetric(), "%.2f"))
                                .append(" ")
                                .append(ingredient.getUnitMetric())
                                .toString();
                    } else {
                        // Ingredient, Imperial Measure
                        ingredient_details = new StringBuilder()
                                .append(ingredient.getIngredientName())
                                .append(" - ")
                                .append(getDisplayString(ingredient.getQuantityImperial(), "%.2f"))
                                .append(" ")
                                .append(ingredient.getUnitImperial())
                                .toString();
                    }

                    // Ingredient rows span the full width with a 1 pixel bottom margin, since
                    // LayoutParams margins are in pixels, and are added in list order.
                    tv_meal_ingredient_name.setText(ingredient_details);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.bottomMargin = 1;
                    ingredient_view.setLayoutParams(p);
                    // Add Ingredients item view to ll_ingredients_details
                    ll_ingredients_details.addView(ingredient_view);

                }
            }
            //endregion

            //region Populate Method below
            if (!methods.isEmpty()) {
                // Remove All
                ll_method_details.removeAllViews();

                // Steps are added in list order, and each row's number comes from the instruction
                // itself rather than the loop position.
                for (Instruction method : methods) {

                    // Add method
                    View method_view = layoutInflater.inflate(R.layout.layout_method_item, null, false);

                    TextView tv_method_num = (TextView) method_view.findViewById(R.id.tv_method_num);
                    TextView tv_method_detail = (TextView) method_view.findViewById(R.id.tv_method_detail);

                    //Set Data
                    tv_method_num.setText(String.valueOf(method.getInstructionNo()));
                    tv_method_detail.setText(method.getInstructionText());
                    // Method rows wrap their content and are spaced by 2 pixels.
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.bottomMargin = 2;
                    method_view.setLayoutParams(p);

                    // Add Method item view to ll_method_details
                    ll_method_details.addView(method_view);
                }
            }

            //endregion

            //region Set Nutrition by Block below
            // Energy
            tv_meal_nbi_energy.setText(String.format(Locale.getDefault(), "%dcal (%dkJ)", calories.intValue(), Math.round(cal_in_kj)));
            // Protein
            tv_meal_nbi_protein_gram.setText(String.format(Locale.getDefault(), "%.2fg", mealData.getProtein()));
            // Percentages are rounded to the nearest whole number with halves going up, so 24.5
            // shows as 25%.
            tv_meal_nbi_protein_percent.setText(String.format(Locale.getDefault(), "%d%%", Math.round(mealData.getProteinPercentage()))); // round percentage as no decimal need
            // Calorie shares are printed with two decimals and no unit.
            tv_meal_nbi_protein_calorie.setText(String.format(Locale.getDefault(), "%.2f", mealData.getProtCals()));
            // Carbs
            tv_meal_nbi_carbs_gram.setText(String.format(Locale.getDefault(), "%.2fg", mealData.getCarbohydrates()));
            tv_meal_nbi_carbs_percent.setText(String.format(Locale.getDefault(), "%d%%", Math.round(mealData.getCarbPercentage()))); // round percentage as no decimal need
            tv_meal_nbi_carbs_calorie.setText(String.format(Locale.getDefault(), "%.2f", mealData.getCarbCals()));
            // Fat
            tv_meal_nbi_fat_gram.setText(String.format(Locale.getDefault(), "%.2fg", mealData.getFat()));
            tv_meal_nbi_fat_percent.setText(String.format(Locale.getDefault(), "%d%%", Math.round(mealData.getFatPercentage()))); // round percentage as no decimal need
            tv_meal_nbi_fat_calorie.setText(String.format(Locale.getDefault(), "%.2f", mealData.getFatCals()));

            // Dietary Info
            tv_meal_nbi_dietary_info.setText(dietInfo);

            //endregion
        } catch (Exception e) {
            // Exceptions are only printed; no message reaches the user.
            e.printStackTrace();
        }
    }

    // 43 --> 43 ; 43.5 --> 43.50
    public String getDisplayString(Double value, String expected_format) {
        // Only a positive fractional part selects expected_format, so 43.5 gives 43.50 with %.2f
        // and 43.0 gives 43. A value such as -1.5 has remainder -0.5 and prints as -1 by
        // truncation, and a null value throws when unboxed.
        if (value % 1 > 0) {
            return String.format(Locale.getDefault(), expected_format, value);
        } else {
            return String.valueOf(value.intValue());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handle the back button
        getView().setFocusableInTouchMode(true);
        // The root view must be focusable in touch mode and hold focus, otherwise its key listener
        // never receives the back key.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Boolean bReturn = false;
                // Acts only on key release: the BACK release loads the list fragment and returns
                // true to consume the event, while press events and all other keys return false.
                if (event.getAction() == KeyEvent.ACTION_UP)
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back To SquadDailyMealFragment
                            ((MainActivity) getActivity()).loadFragment(new SquadDailyMealFragment(), "SquadDailyMeal", null);
                            bReturn = true;
                            break;
                        default:
                            bReturn = false;
                            break;
                    }
                return bReturn;
            }
        });
    }

}
