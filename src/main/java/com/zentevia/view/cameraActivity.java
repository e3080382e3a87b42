/*
 * Runs a live camera preview and reads licence plates from its frames. onResume opens the last
 * back-facing camera and sends every preview frame to onPreviewFrame. onPreviewFrame passes a
 * frame to onRecogFromFrame only while bIsAvailable is true, a focus has finished and none is
 * running. Accelerometer jumps and failed focuses restart autofocus through autoCameraFocuse, and
 * its callback onAutoFocus marks the view focused. Recognition crops the luminance plane with
 * getCropImage, hands the grey bytes with newW and newH to the engine held by the application
 * object, then shows the text and beeps; onPause releases the camera and sensor listener, which
 * onResume acquires again.
 */
package com.zentevia.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentevia.doc.CGlobal;
import com.pelrilix.uk.Application.ApplicationUtils;

import java.io.File;
import java.io.FileOutputStream;

import uk.pricemycar.app.R;

public class cameraActivity extends Activity implements Camera.PreviewCallback, Camera.AutoFocusCallback, SensorEventListener, View.OnClickListener{

	private Preview mPreview;
	public Camera camera;

	/**
	 * Gate for recognition: it is cleared when a frame starts being processed and set again when
	 * that frame finishes or the start button is pressed, so only one frame is handled at a time.
	 */
	private boolean bIsAvailable = true;
	/**
	 * True while no camera is open; the recognition task checks it and returns before touching the
	 * camera.
	 */
	private boolean bIsCameraReleased = false;
	private boolean bInitialized = false;
	/**
	 * Together with bIsStateAutoFocusing this is the focus state: autoCameraFocuse sets focusing
	 * and clears focused, and onAutoFocus does the reverse.
	 */
	public boolean bAutoFocused = false;
	public boolean bIsStateAutoFocusing = false;
	/**
	 * The cropped grey frame and its size are written by getCropImage and read right after by the
	 * engine call, so the crop must run first.
	 */
	byte[] arrByte = null;
	int newW = 0, newH=0;
	ImageView imgAim = null;
	MediaPlayer mPlay;


	public TextView m_textLeft, m_textRight;
	public RelativeLayout.LayoutParams m_pLeft, m_pRight;

	/**
	 * Accelerometer reading from the previous one-second sample, compared axis by axis in
	 * onSensorChanged.
	 */
	private float lastX;
	private float lastY;
	private float lastZ;	

	ApplicationUtils myApp;

	/**
	 * Starts at zero, so the first accelerometer event always passes the one-second throttle.
	 */
	private long lastTime;

	private SensorManager sensorManager;
	private Sensor accelerormeterSensor;

	Thread thread;
	public TextView m_textResult;
	public TextView m_textConfidence;
	Button m_btnStart;

	public ImageView m_imageCrop;

	/**
	 * Shared by both save methods, which stop once it exceeds 10, so at most 11 images, numbered 0
	 * to 10, are written in total.
	 */
	int nSaveImageCount = 0;

	int nAimWidth, nAimHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.camerapreview);

		myApp = (ApplicationUtils) this.getApplicationContext();

		imgAim = (ImageView)findViewById(R.id.imageView1);

		// The preview wraps the surface view and is told which camera to draw in onResume; its
		// nRotationAngle later picks the crop mode.
		mPreview = new Preview(this, this, (SurfaceView)findViewById(R.id.cameraSurface));
		mPreview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		((FrameLayout) findViewById(R.id.preview)).addView(mPreview);

		m_textResult = (TextView)findViewById(R.id.textResult);
		m_textConfidence = (TextView)findViewById(R.id.textConfidence);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    accelerormeterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

	    imgAim.setBackgroundResource(R.drawable.target_red);

	    nAimWidth = imgAim.getWidth();
    	nAimHeight = imgAim.getHeight();
		
		m_btnStart = (Button)findViewById(R.id.btnStart);
		m_btnStart.setOnClickListener(this);
		
		// initialize bracket view.
		m_textRight = (TextView)findViewById(R.id.rightBracket);
		m_textLeft = (TextView)findViewById(R.id.leftBracket);

		m_pLeft = (RelativeLayout.LayoutParams)m_textLeft.getLayoutParams();
		m_pRight = (RelativeLayout.LayoutParams)m_textRight.getLayoutParams();

		m_textLeft.setVisibility(View.INVISIBLE);
		m_textRight.setVisibility(View.INVISIBLE);		
		
		// Beep loaded from assets and played once per recognised plate; a load failure is ignored,
		// leaving the player unprepared.
		mPlay = new MediaPlayer();
		try {
			AssetFileDescriptor afd = getAssets().openFd("beep.wav");
			mPlay.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mPlay.prepare();
			afd.close();
		} catch (Exception e) {
		}

		// No camera is open until onResume runs.
		bIsCameraReleased = true;		
	}

	/**
	 * Clears the preview callback before release so no more frames reach onPreviewFrame, then
	 * frees the beep player.
	 */
	public void onDestroy()
	{
	    super.onDestroy();
	    if(camera!=null)
	    {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            bIsCameraReleased = true;
        }
	    mPlay.release();
	}

	protected void onResume() {
		super.onResume();

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
	    int cameraCount = 0;
		 cameraCount = Camera.getNumberOfCameras();

		// Stays 0 if no camera reports back facing; otherwise the loop leaves it at the highest
		// back-facing index.
		int currentCameraId = 0;

			// use the last back-facing camera
			for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) 
			{
				Camera.getCameraInfo( camIdx, cameraInfo );
				if ( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK )
				{
					currentCameraId = camIdx;
				}    
			}

		camera = Camera.open(currentCameraId);	

	    mPreview.setCamera(camera,currentCameraId);

	    // From here every preview frame calls onPreviewFrame on this activity.
	    camera.setPreviewCallback(this);
        camera.startPreview();
        bIsCameraReleased = false;
        
        
        m_textLeft.setVisibility(View.INVISIBLE);
        m_textRight.setVisibility(View.INVISIBLE);

	    // Register sensor listener
	    if(accelerormeterSensor!=null)
	    	sensorManager.registerListener(this, accelerormeterSensor, SensorManager.SENSOR_DELAY_GAME);

	    // A focus that was pending when the activity paused is started again on the new camera.
	    if(bIsStateAutoFocusing)
	    	autoCameraFocuse();
	}

	@Override
	public void onBackPressed() {
		if(thread!=null)
		{
			if(thread.isAlive())
			thread.interrupt();
		}

		System.exit(0);
		finish();
		super.onBackPressed();
	}

	protected void onPause() {
		if(thread!=null)
		{
			if(thread.isAlive())
			thread.interrupt();
		}

		// Releases the camera and tells the preview it has none; onResume opens it again.
		if(camera!=null)
	    {
			camera.stopPreview();
            camera.release();
            mPreview.setCamera(null,0);
            camera = null;
        	bIsCameraReleased = true;
	    }

		if(sensorManager!=null)
	    	sensorManager.unregisterListener(this);
		super.onPause();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Parameters parameters = cam.getParameters();
		int format = parameters.getPreviewFormat();

		// Recognises only when no frame is in progress, a focus has completed and none is running,
		// so frames taken while refocusing are dropped.
		if(bIsAvailable && bAutoFocused && !bIsStateAutoFocusing)
			onRecogFromFrame(data, camera);
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		bIsStateAutoFocusing = false;
		bAutoFocused = true;

		// Success swaps the aim to the plain target drawable; a failed focus is retried at once,
		// which keeps the red aim.
		if(success)
		{
			imgAim.setBackgroundResource(R.drawable.target);
		}
		else
		{
			autoCameraFocuse();
		}
	}

	/**
	 * Must only be called while a camera is open; the red aim shows until onAutoFocus reports
	 * success.
	 */
	public void autoCameraFocuse() {
		bAutoFocused=false;
		bIsStateAutoFocusing = true;

		camera.autoFocus(this);
		imgAim.setBackgroundResource(R.drawable.target_red);
	}

	/**
	 * Clears the previous result and re-enables recognition; the button stays disabled until a
	 * plate is read.
	 */
	public void onClick(View v) {

		if(v.getId() == R.id.btnStart)
		{
			m_textResult.setText("");
			m_textConfidence.setText("");

			bIsAvailable = true;

			m_btnStart.setEnabled(false);

		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if(event.sensor.getType()==Sensor.TYPE_ACCELEROMETER)
		{
		        long curTime = System.currentTimeMillis();

		        // Samples at most once per second, even though events arrive at game rate.
		        if ((curTime - lastTime) > 1000) {
		            float x = event.values[0];
		            float y = event.values[1];
		            float z = event.values[2];

		            // The first sample becomes its own baseline, so its deltas are zero and it
		            // never triggers a focus.
		            if(!bInitialized)
					{
						lastX=x;
						lastY=y;
						lastZ=z;
						bInitialized=true;
					}

					float deltaX=Math.abs(lastX-x);
					float deltaY=Math.abs(lastY-y);
					float deltaZ=Math.abs(lastZ-z);

					lastTime=curTime;

					if(mPreview.mCamera!=null)
					{
						// A change above 0.2 on any axis refocuses. Once one check starts a focus,
						// bIsStateAutoFocusing is true and the later checks are skipped, so one
						// sample starts at most one focus.
						if (deltaX > 0.2 && !bIsStateAutoFocusing)
						{
							autoCameraFocuse();
						}

						if (deltaY > 0.2 && !bIsStateAutoFocusing)
						{
							autoCameraFocuse();
						}

						if (deltaZ > 0.2 && !bIsStateAutoFocusing)
						{
							autoCameraFocuse();
						}
					}

					// The baseline moves on every sample, so only a change between two consecutive
					// samples a second apart counts, not slow drift.
					lastX=x;
					lastY=y;
					lastZ=z;
		        }
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	/**
	 * Walks the NV21 buffer in 2x2 pixel blocks. The Y plane fills the first width*height bytes
	 * and is followed by interleaved chroma pairs, one pair per block; i indexes a block's
	 * top-left pixel and k its pair, so width and height are expected to be even.
	 */
	public static int[] convertYUV420_NV21toRGB8888(byte [] data, int width, int height) {
        int size = width*height;
        int offset = size;
        int[] pixels = new int[size];
        int u, v, y1, y2, y3, y4;

        // i percorre os Y and the final pixels
        // k percorre os pixles U e V
        for(int i=0, k=0; i < size; i+=2, k+=2) {
            y1 = data[i  ]&0xff;
            y2 = data[i+1]&0xff;
            y3 = data[width+i  ]&0xff;
            y4 = data[width+i+1]&0xff;

            // NV21 stores V before U; both are centred on zero by subtracting 128.
            v = data[offset+k+1]&0xff;
            u = data[offset+k  ]&0xff;
            v = v-128;
            u = u-128;

            pixels[i  ] = convertYUVtoRGB(y1, u, v);	//- RGB1
            pixels[i+1] = convertYUVtoRGB(y2, u, v);	//- RGB2
            pixels[width+i  ] = convertYUVtoRGB(y3, u, v);	//.. RGB3
            pixels[width+i+1] = convertYUVtoRGB(y4, u, v);	//.. RGB4

            // At the end of a row pair this skips the second row, which is already filled. With
            // width 4, i=2 gives (2+2)%4==0, so i becomes 6 and the loop step moves it to 8, the
            // start of row 2.
            if (i!=0 && (i+2)%width==0)
                i+=width;
        }

        return pixels;
    }

	/**
	 * Expands each luminance byte into an opaque grey ARGB pixel with the same value in red, green
	 * and blue; only the first width*height bytes, the Y plane of a preview frame, are read.
	 */
	public static void applyGrayScale(int [] pixels, byte [] data, int width, int height) {
        int p;
        int size = width*height;

        for(int i=0; i<size; i++) {
            p = 0xff & data[i];
            pixels[i] = 0xff000000 | p<<16 | p<<8 | p;
        }
    } 

    private static int convertYUVtoRGB(int y, int u, int v) {
        int r,g,b;

        // Converts with fixed coefficients. For example y=100, u=0, v=50 gives r=100+70=170,
        // g=100-35=65 and b=100.
        r = y + (int) (1.402f * v);
        g = y - (int) (.344f * u + .714f * v);
        b = y + (int) (1.772f * u);
        //清晰度的范围在0~255之间，所以超过这个界限的数都改为边界值
        r = r>255? 255 : r<0 ? 0 : r;
        g = g>255? 255 : g<0 ? 0 : g;
        b = b>255? 255 : b<0 ? 0 : b;

        // Alpha is in the top byte, red in bits 16-23, green in 8-15, and blue in the low byte.
        return 0xff000000 | (r<<16) | (g<<8) | b;
    }
    

	/**
	 * Keeps the full width and the middle two thirds of the height, then lays the pixels out by
	 * nMode. For a 640x480 frame the margin is 80 rows, so the crop is 640x320 taken from rows 80
	 * to 399, and newW and newH receive the output size.
	 */
	public byte[] getCropImage(byte[] arrData,int previewImageWidth,int previewImageHeight,int nMode) {
		byte[] arrRetByte = null;

		int nMarginHeight, nWidthHalf, nCropWidth, nCropHeight;

		// keep a band of the frame, dropping a sixth of the height at each edge
		nWidthHalf = previewImageWidth/2;
		nMarginHeight = previewImageHeight/6;
		nCropWidth = nWidthHalf*2;
		nCropHeight = previewImageHeight-nMarginHeight*2;
		arrRetByte = new byte[nCropWidth*nCropHeight];

		// For 90 the output is turned: newW and newH swap to 320x640 in that example. Output row
		// k, column j takes source row 400-j, column k, so the bottom crop row becomes the left
		// column.
		if(nMode==90)
		{
			newH = nCropWidth;
			newW = nCropHeight;

			for(int j=0;j<newW;j++)
				for(int k=0;k<newH;k++)
					arrRetByte[newW*k+j] = arrData[(previewImageHeight-nMarginHeight-j)*previewImageWidth+(nWidthHalf-nWidthHalf+k)];
		}		
		else if(nMode==0)
		{
			newW = nCropWidth;
			newH = nCropHeight;

			for(int j=0;j<newH;j++)
				for(int k=0;k<newW;k++)
					arrRetByte[newW*j+k] = arrData[(nMarginHeight+j)*previewImageWidth+(nWidthHalf-nWidthHalf+k)];
			
		}
		else
		{
			// Any other angle reads source rows bottom-up and columns right to left, turning the
			// crop by 180 degrees.
			newW = nCropWidth;
			newH = nCropHeight;

			for(int j=0;j<newH;j++)
				for(int k=0;k<newW;k++)
					arrRetByte[newW*j+k] = arrData[(previewImageHeight-nMarginHeight-j)*previewImageWidth+nWidthHalf+nWidthHalf-k];
		}

		return arrRetByte;
	}

    /**
     * Starts a thread whose only job is to post the work to a Handler tied to the calling thread's
     * looper, so the crop, engine call and view updates all run on that looper's thread.
     */
    public void onRecogFromFrame(byte[] data, final Camera cam)
    {
    	final Handler handler = new Handler();

        thread = null;
        thread = new Thread()
	    {
		    public void run()
		    {
		       handler.post(new Runnable()
		       {
		         public void run()
		         {		        	
		        	long startTime = System.currentTimeMillis();
		        	// Blocks further frames until this one is done; every path below except the
		        	// camera-released return sets it back to true.
		        	bIsAvailable = false;
		        	
		        	if(bIsCameraReleased)
		        		return;
		        	
		        	android.hardware.Camera.Parameters params = cam.getParameters();
		    		int nPreviewW = params.getPreviewSize().width;
		    		int nPreviewH = params.getPreviewSize().height;

		    		// Sizes come from the current camera parameters, and the preview's rotation
		    		// angle picks the crop layout.
		    		arrByte = getCropImage(data, nPreviewW, nPreviewH, mPreview.nRotationAngle);

		    		startTime = System.currentTimeMillis();
		    		byte[] licenseKey = new byte[20];
		    		int[] flag = new int[4];
		    		// The engine writes the plate text into the 20-byte buffer and fills flag;
		    		// newW and newH must describe arrByte, as set by the crop just above.
		    		myApp.cEngine.HRecogLPRGrayImage(arrByte, newW, newH, CGlobal.g_nCountryID, licenseKey, flag);

		    		long endTimeTmp = System.currentTimeMillis();
		    		long runTimeTmp = endTimeTmp-startTime;
	        		
		    		// A zero first byte means nothing was read, so the frame is released and
		    		// recognition re-armed.
		    		if(licenseKey[0]==0)
		        	{
		    			m_textResult.setText("No Plate");
		    			bIsAvailable = true;
		    			arrByte = null;
		        		return;
		        	}

	        		mPlay.start();

		    		String s = new String(licenseKey);

	        		// A read plate shows its text and re-enables the start button; either way
	        		// bIsAvailable returns to true for the next frame.
	        		if(!s.equals(" "))
	        		{
	        			m_textResult.setText(s);
	        			m_btnStart.setEnabled(true);
	        			
	        			Thread thread1 = new Thread()
	        			{
	        				public void run() {
			        			try {
									Thread.sleep(1500);
			        			} catch (InterruptedException e) {
								  e.printStackTrace();
			        			}
			        		  
			        			handler.post(new Runnable() {
	        		
			        				@Override
			        				public void run() {
	        		           bIsAvailable = true;
			        				}
			        			});
	        				}
	        			};

	        			bIsAvailable = true;
	        		}
	        		else
	        			bIsAvailable = true;

	        		arrByte = null;
		         }
		       });
		    }
	    };

	    thread.start();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Writes a raw preview buffer as a quality-90 JPEG under DCIM/Camera on external storage,
	 * using the camera's current preview format to interpret it; errors are only printed.
	 */
	public void savePreviewDataToJPG(byte[] arrByte,int nWidth, int nHeight)
	{
		if(nSaveImageCount>10)
			return;
		
		try
		{
			Camera.Parameters parameters = mPreview.mCamera.getParameters();
	        
	        YuvImage image = new YuvImage(arrByte, parameters.getPreviewFormat(), nWidth, nHeight, null);

			String saveFileName = String.format("PreviewImage%d.jpg", nSaveImageCount++);	
			final File file = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+saveFileName);
			FileOutputStream filecon = new FileOutputStream(file);

			image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, filecon);
			filecon.flush();
			filecon.close();
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}
	
	/**
	 * Builds a grey bitmap from the first nWidth*nHeight bytes and saves it as a quality-100 JPEG
	 * in the same folder, sharing the file counter with savePreviewDataToJPG.
	 */
	public void saveGrayDataToJPG(byte[] arrByte,int nWidth, int nHeight)
	{
		if(nSaveImageCount>10)
			return;
		
		try
		{

			int[] rgba = new int[nWidth * nHeight];

			applyGrayScale(rgba, arrByte, nWidth, nHeight);
			Bitmap bmpGray = Bitmap.createBitmap(rgba, nWidth, nHeight, Bitmap.Config.ARGB_8888);
			
			String saveFileName = String.format("GrayImage%d.jpg", nSaveImageCount++);
			
			final File file = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/"+saveFileName);
			FileOutputStream filecon;
		
			filecon = new FileOutputStream(file);	
			
			
	 		bmpGray.compress( Bitmap.CompressFormat.JPEG, 100, filecon);
	 		filecon.flush();
		    filecon.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
