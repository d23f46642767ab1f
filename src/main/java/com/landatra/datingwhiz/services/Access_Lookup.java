/*
 * Started service that refreshes ads in the shared Vars.listAllAds and lookup lists in local
 * database tables. onStartCommand opens and prepares the DBAdapter, then enqueues two independent
 * Retrofit requests, ads first and lookups second, and returns without waiting. The lookup request
 * sends the version saved in preferences, and only when the reply's new_data differs does
 * StoreLookups clear and refill sixteen lkp_ tables and then save that version. A failed request
 * changes nothing, except that ads were already reset to empty lists before their request went
 * out.
 */
package com.landatra.datingwhiz.services;

import android.app.IntentService;
import android.content.Intent;

import com.landatra.datingwhiz.api_packs.Res_Ads;
import com.landatra.datingwhiz.api_packs.Res_Lookup;
import com.landatra.datingwhiz.api_packs.Res_Lookup_Data;
import com.landatra.datingwhiz.api_packs.Result_Ads;
import com.landatra.datingwhiz.api_packs.Result_Ads_Parent;
import com.landatra.datingwhiz.api_packs.Result_Lookup;
import com.landatra.datingwhiz.database.DBAdapter;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Access_Lookup extends IntentService
{
	/**
	 * Stays null if the DBAdapter constructor throws; StoreLookups, when it runs, then throws
	 * inside onResponse's try, so nothing is saved.
	 */
	DBAdapter db;

	public Access_Lookup()
	{
		super("Access_Lookup");
	}

	/**
	 * Has nothing to do: the work starts in onStartCommand. Once it returns, IntentService stops
	 * the service.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{

		// Database errors are swallowed, so the requests below are still sent.
		try
		{
			db = new DBAdapter(this,this.getFilesDir()
					.getAbsolutePath());

			db.prepareDatabase();
		}catch(Exception e)
		{

		}


		// Both calls are asynchronous; their callbacks may arrive in either order, after this
		// method returns.
		getRetro_Access_Ads();



		getRetro_Access_Lookup();

		return super.onStartCommand(intent, flags, startId);
	}

	public void getRetro_Access_Lookup(){

		// "0" when no version has been saved yet.
		final String LookUp_Version = Support.GetPrefDefault(this,"Pref_LookUp_Version", "0");

		APICalls.service_development.getLookUpData(LookUp_Version).enqueue(new Callback<Result_Lookup>() {
			@Override
			public void onResponse(Call<Result_Lookup> call, Response<Result_Lookup> response) {
				try{
					// A null body, as Retrofit gives for a non-success response, makes the next
					// line throw; the catch prints it and nothing is stored.
					Result_Lookup results = response.body();
					// Example: stored "0", reply new_data "5": tables rewritten and "5" saved;
					// next start sends "5", gets "5", writes nothing.
					String NewLookUp = results.getNew_data();

					//If New Look Up Data is there
					if(!NewLookUp.equals(LookUp_Version))
					{
						//Insert Data and Update Version Number
						StoreLookups(results.getData(),NewLookUp);
					}


				}catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// Network failure keeps the existing tables and version, so the next start asks again
			// with the same version.
			@Override
			public void onFailure(Call<Result_Lookup> call, Throwable t) {

			}
		});
	}

	private void StoreLookups(Res_Lookup_Data res_lookup_data,String LookUpVersionNo){

		Res_Lookup[] weightArray = res_lookup_data.getWeight();
		Res_Lookup[] smokingArray = res_lookup_data.getSmoking();
		Res_Lookup[] relationshipArray = res_lookup_data.getRelationship();
		Res_Lookup[] livingArray = res_lookup_data.getLiving();
		Res_Lookup[] childrenArray = res_lookup_data.getChildren();
		Res_Lookup[] drinkingArray = res_lookup_data.getDrinking();
		Res_Lookup[] body_typeArray = res_lookup_data.getBody_type();
		Res_Lookup[] eye_colorArray = res_lookup_data.getEye_color();
		Res_Lookup[] heightArray = res_lookup_data.getHeight();
		Res_Lookup[] hair_colorArray = res_lookup_data.getHair_color();
		Res_Lookup[] languageknownArray = res_lookup_data.getLanguageknown();
		Res_Lookup[] sexualityArray = res_lookup_data.getSexuality();
		Res_Lookup[] workArray = res_lookup_data.getWork();
		Res_Lookup[] educationArray = res_lookup_data.getEducation();
		Res_Lookup[] interestArray = res_lookup_data.getInterest();
		Res_Lookup[] blockArray = res_lookup_data.getBlock_status();

		// Every table is emptied before any insert; a null array or failed insert then leaves
		// tables empty or partial, and the exception skips the version save, so the next start
		// refetches everything.
		db.ClearTable("lkp_weight");
		db.ClearTable("lkp_living");
		db.ClearTable("lkp_children");
		db.ClearTable("lkp_smoking");
		db.ClearTable("lkp_drinking");
		db.ClearTable("lkp_relationship");
		db.ClearTable("lkp_sexuality");
		db.ClearTable("lkp_hair_color");
		db.ClearTable("lkp_eye_color");
		db.ClearTable("lkp_body_type");
		db.ClearTable("lkp_height");
		db.ClearTable("lkp_known_language");
		db.ClearTable("lkp_work");
		db.ClearTable("lkp_education");
		db.ClearTable("lkp_interest");
		db.ClearTable("lkp_block_reason");

		// Arrays map to same-named tables, except languageknown to lkp_known_language and
		// block_status to lkp_block_reason.
		for(Res_Lookup m : weightArray){
			db.Insert_Lookups("lkp_weight",m);
		}

		for(Res_Lookup m : livingArray){
			db.Insert_Lookups("lkp_living",m);
		}

		for(Res_Lookup m : childrenArray){
			db.Insert_Lookups("lkp_children",m);
		}

		for(Res_Lookup m : smokingArray){
			db.Insert_Lookups("lkp_smoking",m);
		}

		for(Res_Lookup m : drinkingArray){
			db.Insert_Lookups("lkp_drinking",m);
		}

		for(Res_Lookup m : relationshipArray){
			db.Insert_Lookups("lkp_relationship",m);
		}

		for(Res_Lookup m : sexualityArray){
			db.Insert_Lookups("lkp_sexuality",m);
		}

		for(Res_Lookup m : hair_colorArray){
			db.Insert_Lookups("lkp_hair_color",m);
		}

		for(Res_Lookup m : eye_colorArray){
			db.Insert_Lookups("lkp_eye_color",m);
		}

		for(Res_Lookup m : body_typeArray){
			db.Insert_Lookups("lkp_body_type",m);
		}

		for(Res_Lookup m : heightArray){
			db.Insert_Lookups("lkp_height",m);
		}

		for(Res_Lookup m : languageknownArray){
			db.Insert_Lookups("lkp_known_language",m);
		}

		for(Res_Lookup m : workArray){
			db.Insert_Lookups("lkp_work",m);
		}

		for(Res_Lookup m : educationArray){
			db.Insert_Lookups("lkp_education",m);
		}

		for(Res_Lookup m : interestArray){
			db.Insert_Lookups("lkp_interest",m);
		}

		for(Res_Lookup m : blockArray){
			db.Insert_Lookups("lkp_block_reason",m);
		}

		//Save New Version No
		Support.SetPref(this,"Pref_LookUp_Version", LookUpVersionNo);
	}


	public void getRetro_Access_Ads()
	{

		// This reset runs on every start, so readers see empty lists until the response lands,
		// even if ads loaded earlier.
		Vars.listAllAds = new Result_Ads();
		ArrayList<Res_Ads> Empty = new ArrayList<>();
		Vars.listAllAds.setEnglish(Empty);
		Vars.listAllAds.setFrench(Empty);
		Vars.listAllAds.setItalian(Empty);
		Vars.listAllAds.setGerman(Empty);

		APICalls.service_development.getAds().enqueue(new Callback<Result_Ads_Parent>()
		{
			@Override
			public void onResponse(Call<Result_Ads_Parent> call, Response<Result_Ads_Parent> response)
			{

				try{

					// A null body throws here; the catch prints it and the empty placeholder
					// stays.
					Vars.listAllAds = response.body().getData();

				}catch(Exception e){
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Call<Result_Ads_Parent> call, Throwable t)
			{

			}
		});
	}

}
