/*
 * Takes one photo through the system camera app and reads its licence plate. onCreate and the
 * retake button launch the capture intent with a fixed output file in an ALPR folder on external
 * storage. When the capture returns OK, onSelectFromCamera loads that file shrunk, shows it and
 * runs the engine from the application object on it. It then finishes with the plate, stripped to
 * letters and digits, as the result, while a cancelled or failed capture simply finishes the
 * activity.
 */
package com.zentevia.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevia.doc.CGlobal;
import com.pelrilix.uk.Application.ApplicationUtils;

import java.io.File;

import uk.pricemycar.app.R;

public class galleryActivity extends Activity implements View.OnClickListener{

	public static final int REQUEST_CAMERA = 0;

	public ImageView m_imgView;
	public TextView m_textResult;
	public Button m_btnRetake;

	/**
	 * The same name is used on every capture, so each photo overwrites the last and
	 * onSelectFromCamera can find it without reading the returned intent.
	 */
	public String photoFileName = "ALPR_TEMP.jpg";

	ApplicationUtils myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.capturepreview);

		m_imgView = (ImageView)findViewById(R.id.CAPTURE_IMAGEVIEW);
		m_textResult = (TextView)findViewById(R.id.CAPTURE_TEXTVIEW);

		myApp = (ApplicationUtils) this.getApplicationContext();

		m_btnRetake = (Button)findViewById(R.id.CAPTURE_RETAKE);
		m_btnRetake.setOnClickListener(this);

		onStartCamera();
	}

	public void onDestroy()
	{
	    super.onDestroy();
	}

	protected void onResume()
	{
	    super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);

	    // Any result other than OK closes the activity without setting a result.
	    if (resultCode == RESULT_OK) {
	    	if(requestCode == REQUEST_CAMERA)
		    {
		    	onSelectFromCamera(data);
		    }
	    } else { // Result was a failure
	    	finish();
	    }
	}

	@Override
	public void onBackPressed() {
		// Sets the shared flag before the default back handling finishes the activity.
		CGlobal.g_bShouldOpenCamera=true;
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.CAPTURE_RETAKE)
		{
			onStartCamera();
		}
	}

	public void onStartCamera()
	{
		// If no app can handle image capture, nothing is launched and the activity just shows its
		// layout.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri = getPhotoFileUri(photoFileName); 
        
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // Start the image capture intent to take photo
        if(intent.resolveActivity(getPackageManager()) != null)
        {
        	startActivityForResult(intent, REQUEST_CAMERA);
        }
	}

	/**
	 * Message code 0 launches the capture again; other codes are ignored.
	 */
	private final Handler handlerCameraStart = new Handler()
	{
        @Override
        public void handleMessage(Message msg)
        {
        	if(msg.what==0)
        	{
        		onStartCamera();
        	}
        }
    };


	private void onSelectFromCamera(Intent data)
	{
		// Any failure while loading or recognising is only printed, leaving the activity open.
		try
		{
			// The photo is read from the fixed file rather than from the returned intent, since
			// its location was passed in EXTRA_OUTPUT.
			Bitmap photo = CGlobal.loadImageWithShrink(getPhotoFileUri(photoFileName).getPath(),true);

			Bitmap.Config config = photo.getConfig();

			m_imgView.setImageBitmap(photo);

    		byte[] licenseKey = new byte[20];
    		int[] flag = new int[4];
    		myApp.cEngine.HRecogLPRBitmap(photo, CGlobal.g_nCountryID, licenseKey, flag);

    		String s = new String(licenseKey);
    		m_textResult.setText(s); 

    		Intent returnIntent = getIntent();
    		// Strips spaces, padding and punctuation, so " AB12-CDE " becomes "AB12CDE"; the
    		// launching intent is reused as the result.
    		returnIntent.putExtra("plate_number", m_textResult.getText().toString().trim().replaceAll("[^a-zA-Z0-9]+",""));
    		setResult(RESULT_OK, returnIntent);
    		finish();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	public Uri getPhotoFileUri(String fileName) {
		// Get storage directory for photos
		String strTempImagePath = getTempImagePath();

		return Uri.fromFile(new File(strTempImagePath + File.separator + fileName));
	}
    
	public String getTempImagePath()
	{
		// The directory is created on first use; if that fails an empty string is returned, and
		// getPhotoFileUri builds the path from the separator and the file name alone.
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString(),"/ALPR/");

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				return "";
			}
		}

		String filePath = mediaStorageDir.getAbsolutePath();

		return filePath;
	}
}
