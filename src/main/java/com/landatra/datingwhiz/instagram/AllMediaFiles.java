/*
 * Shows the user's Instagram media in a three-column grid and sends the checked image URLs to the
 * app's server. onCreate either reads a stored access token or starts an OAuth login whose success
 * callback sets the token; both paths then run getImagesTask, which fills imageThumbList off the
 * main thread and binds it to Images_Adapter. Tapping the upload area joins the checked URLs with
 * commas and posts them through Retrofit. Success and failure both show a toast and finish the
 * activity, and success also sets RESULT_OK. The progress view kept in Vars.Custom_Progress is
 * shown and hidden around both network steps.
 */
package com.landatra.datingwhiz.instagram;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landatra.datingwhiz.R;
import com.landatra.datingwhiz.adapter.Images_Adapter;
import com.landatra.datingwhiz.api_packs.Result_Common;
import com.landatra.datingwhiz.api_request.Req_Pojo_Social_Images;
import com.landatra.datingwhiz.pojos.PojoImageSelect;
import com.landatra.datingwhiz.utils.APICalls;
import com.landatra.datingwhiz.utils.Support;
import com.landatra.datingwhiz.utils.Vars;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllMediaFiles extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Filled by loadImages on the background thread and read on the UI thread; onClick scans it
	 * for checked entries.
	 */
	private List<PojoImageSelect> imageThumbList = new ArrayList<>();
	/**
	 * These four keys form the path data[i].images.standard_resolution.url read by loadImages.
	 */
	public static final String TAG_DATA = "data";
	public static final String TAG_IMAGES = "images";
	public static final String STANDARD_RESOLUTION = "standard_resolution";
	public static final String TAG_URL = "url";
	private RecyclerView gvAllImages;
	private String accessToken;
	private Context context;
	/**
	 * Stays null until setImageGridAdapter runs, so onUpload depends on the grid having loaded
	 * first.
	 */
	Images_Adapter adapter;
	RelativeLayout relative_upload_images;
	InstagramApp mApp;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_media_list_files);
		relative_upload_images = findViewById(R.id.relative_upload_images);
		gvAllImages = findViewById(R.id.gvAllImages);
		gvAllImages.setLayoutManager(new GridLayoutManager(this, 3));
		context = this;
		// Stored in Vars so the Support helpers can show and hide it, which is why it must be set
		// before getImagesTask's onPreExecute runs.
		Vars.Custom_Progress = findViewById(R.id.Custom_Progress);
		findViewById(R.id.img_Toolbar_Back).setOnClickListener(this);
		relative_upload_images.setOnClickListener(this);
		
		// Only initInstagramLogin assigns the mApp field, and its listener reads that field.
		InstagramApp instagramApp = InstagramApp.getInstance(this);
		if (instagramApp.hasAccessToken())
		{
			InstagramSession instagramSession = new InstagramSession(context);
			accessToken = instagramSession.getAccessToken();
			new getImagesTask().execute();
		}
		else
		{
			initInstagramLogin();
		}
	
	}
	
	private void initInstagramLogin()
	{
		try
		{
			mApp = InstagramApp.getInstance(this);
			mApp.setListener(new InstagramApp.OAuthAuthenticationListener()
			{
				@Override
				public void onSuccess()
				{
					// The token must be set before the task starts, because loadImages puts it
					// into the request URL.
					accessToken = mApp.getToken();
					new getImagesTask().execute();
				}
				
				@Override
				public void onFail(String error)
				{
					Toast.makeText(AllMediaFiles.this, error, Toast.LENGTH_SHORT).show();
				}
			});
			
			mApp.authorize();
		}
		catch (WindowManager.BadTokenException ex)
		{
			Toast.makeText(getApplicationContext(), "Please try later!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Reads checked state from the adapter's own list and shows one toast per checked URL, or a
	 * prompt if none is checked.
	 */
	public void onUpload(View view)
	{
		final List<String> imageUrls = new ArrayList<>();
		for (int i = 0; i < adapter.list.size(); i++)
		{
			final PojoImageSelect image = adapter.list.get(i);
			if (image.isChecked())
			{
				imageUrls.add(image.getUrl());
			}
		}
		if (imageUrls.size() > 0)
		{
			for (final String imageUrl : imageUrls)
			{
				Toast.makeText(context, imageUrl, Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(context, "please select at least one image to upload", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setImageGridAdapter()
	{
		// Runs from onPostExecute, so it is on the UI thread after loading has finished, even when
		// loading failed and the list is empty or partial.
		adapter = new Images_Adapter(context, imageThumbList);
		gvAllImages.setAdapter(adapter);
		Support.hideProgress(Vars.Custom_Progress);
	}
	
	private void loadImages()
	{
		try
		{
			// fetch the user's recent media from the Instagram API
			String url = APICalls.SERVER_URL + "instagram/v1/users/self/media/recent/?access_token=" + accessToken;
			JSONParser jParser = new JSONParser();
			// This is a blocking GET, so the call must stay off the UI thread, as it does inside
			// doInBackground.
			JSONObject jsonObject = jParser.getJSONFromUrlByGet(url);
			JSONArray jsonArray = jsonObject.getJSONArray(TAG_DATA);
			PojoImageSelect image;
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject item = jsonArray.getJSONObject(i);
				// For an item {"images":{"standard_resolution":{"url":"U"}}} this yields U; if any
				// key is missing the loop throws, and the items already added stay in the list.
				String urlStr = item.getJSONObject(TAG_IMAGES).getJSONObject(STANDARD_RESOLUTION).getString(TAG_URL);
				image = new PojoImageSelect();
				image.setUrl(urlStr);
				imageThumbList.add(image);
			}
			System.out.println("jsonObject::" + jsonObject);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			// The catch runs on the background thread, so the toast is posted to the UI thread.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context, "Could not get Posts! Check your network.", Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}
	
	/**
	 * imageUrls is one comma-separated string, for example "A,C".
	 */
	public void uploadImagesToServer(final String imageUrls)
	{
		Support.showProgress(Vars.Custom_Progress);
		final Req_Pojo_Social_Images objReqPojoSocialImages = new Req_Pojo_Social_Images();
		objReqPojoSocialImages.setUser_id(Support.GetPref(getApplicationContext(), "Pref_M_UserId"));
		objReqPojoSocialImages.setImage_urls(imageUrls);
		final Call<Result_Common> call_result = APICalls.service_development
				.getUploadSocialImages(objReqPojoSocialImages);
		call_result.enqueue(new Callback<Result_Common>()
		{
			@Override
			public void onResponse(Call<Result_Common> call, Response<Result_Common> response)
			{
				try
				{
					Support.hideProgress(Vars.Custom_Progress);
					// Only status "1" counts as success; a null body throws here and is reported
					// as a failure by the catch.
					if (response.body().getStatus().equals("1"))
					{
						Forward_Upload_Success();
					}
					else
					{
						Forward_Upload_Failed();
					}
				}
				catch (final Exception ex)
				{
					Support.hideProgress(Vars.Custom_Progress);
					Forward_Upload_Failed();
					ex.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(Call<Result_Common> call, Throwable t)
			{
				t.printStackTrace();
				Support.hideProgress(Vars.Custom_Progress);
				Forward_Upload_Failed();
			}
		});
	}
	
	private void Forward_Upload_Failed()
	{
		Toast.makeText(AllMediaFiles.this, "Upload failed please try again!", Toast.LENGTH_SHORT).show();
		// The activity closes even on failure, so the user has to reopen it to retry.
		finish();
	}
	
	private void Forward_Upload_Success()
	{
		Toast.makeText(AllMediaFiles.this, "Successfully uploaded!", Toast.LENGTH_SHORT).show();
		setResult(RESULT_OK, new Intent());
		finish();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.img_Toolbar_Back:
				finish();
				break;
			case R.id.relative_upload_images://Upload Images
				// This first pass only decides whether any image is checked, which keeps the
				// prompt branch separate from building the string.
				boolean noImageChecked = true;
				for (PojoImageSelect imageSelect : imageThumbList)
					if (imageSelect.isChecked()) noImageChecked = false;
				if (!noImageChecked)//Has Atleast One Image Selected
				{
					String imageUrls = "";
					for (int i = 0; i < imageThumbList.size(); i++)
					{
						PojoImageSelect objPojoImageSelect = imageThumbList.get(i);
						if (objPojoImageSelect.isChecked())
							imageUrls += "," + objPojoImageSelect.getUrl();
					}
					uploadImagesToServer(imageUrls.substring(1));
				}
				else
				{
					Toast.makeText(AllMediaFiles.this, getResources().getString(R.string.select_images_to_upload), Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	// Loads the media list in the background, then shows it in the grid
	private class getImagesTask extends AsyncTask<Void, String, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Shown here on the UI thread and hidden again in setImageGridAdapter.
			Support.showProgress(Vars.Custom_Progress);
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			loadImages();
			return null;
		}
		
		@Override
		protected void onPostExecute(final Void result)
		{
			setImageGridAdapter();
		}
		
	}

}
