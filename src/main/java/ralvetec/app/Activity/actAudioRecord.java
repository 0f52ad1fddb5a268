/*
 * Records microphone audio to a 3GP file in the app's external cache and returns its path to the
 * caller. The record button builds and starts a MediaRecorder, reset stops and releases it, play
 * plays the finished file, and Done returns the path only once play has been enabled. The enabled
 * state of the three buttons and the ISRECORDING flag carry the recording state between these
 * handlers, and onDestroy releases a recorder still held.
 */
package ralvetec.app.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ralvetec.app.R;

public class actAudioRecord extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_audio);

		play=(Button) findViewById(R.id.button3);
		reset=(Button)findViewById(R.id.button2);
		record=(Button) findViewById(R.id.button);
		Button btn_Done=(Button) findViewById(R.id.button4);

		reset.setEnabled(false);
		play.setEnabled(false);
		Calendar cal = Calendar.getInstance();

		// The name joins the formatted date with the current second, the 12-hour-clock hour and
		// the minute, in that order; for second 7, hour 3 and minute 45 the suffix is "7345"
		// before ".3gp".
		int sec1=cal.get(Calendar.SECOND);
		int mili=cal.get(Calendar.HOUR);
		int min=cal.get(Calendar.MINUTE);
		String str_date = new SimpleDateFormat("ddMMMyyyy").format(new Date());
		outputFile = getExternalCacheDir().getAbsolutePath();
		filename = "Au_"+str_date+sec1+mili+min+".3gp";
		outputFile += File.separator + filename;

		btn_Done.setOnClickListener(new View.OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{

				// Play is enabled only after a successful stop in the reset handler, so it marks
				// that a finished recording exists.
				if(play.isEnabled()){
				Intent intent = new Intent();
				intent.putExtra("AUDIO_PATH", outputFile);
				// The caller receives the file path under the AUDIO_PATH extra with RESULT_OK.
				setResult(Activity.RESULT_OK, intent);
				finish();}
				else
				{
					Toast.makeText(actAudioRecord.this, getString(R.string.pleaseRecord), Toast.LENGTH_SHORT).show();
				}

			}
		});

		record.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// A new recorder is built on each tap; MediaRecorder requires this order of
					// source, format, output file, encoder, then prepare and start, and throws
					// IllegalStateException otherwise.
					myAudioRecorder = new MediaRecorder();
					myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
					myAudioRecorder.setOutputFile(outputFile);
					myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					myAudioRecorder.prepare();
					myAudioRecorder.start();
					ISRECORDING=true;

				}
				catch (IllegalStateException e)
				{
					Toast.makeText(actAudioRecord.this, "Error on Recording audio "+e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				catch (IOException e)
				{
					Toast.makeText(actAudioRecord.this, "Error 2 on Recording audio "+e.getMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

				// These run even when starting failed; a later reset then fails to stop and its
				// catch blocks put the buttons back to the record-only state.
				record.setEnabled(false);
				reset.setEnabled(true);
				Toast.makeText(actAudioRecord.this, getString(R.string.recordingstarted), Toast.LENGTH_LONG).show();
			}
		});

		reset.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Reset acts as the stop button, finishing the file and releasing the recorder.
				if(myAudioRecorder!=null)
				{
					try
					{
						myAudioRecorder.stop();
						myAudioRecorder.release();
						myAudioRecorder=null;
					}
					catch ( IllegalStateException ise )
					{
						// Stopped without starting Try starting again
						myAudioRecorder.release();
						myAudioRecorder=null;
						Toast.makeText(actAudioRecord.this, getResources().getString(R.string.pleaseRecordagain), Toast.LENGTH_SHORT).show();
						reset.setEnabled(false);
						play.setEnabled(false);
						record.setEnabled(true);
						ISRECORDING=false;
						return;
					}
					catch ( RuntimeException e )
					{
						// Stopped without starting Try starting again
						myAudioRecorder.release();
						myAudioRecorder=null;
						Toast.makeText(actAudioRecord.this, getResources().getString(R.string.pleaseRecordagain), Toast.LENGTH_SHORT).show();
						reset.setEnabled(false);
						play.setEnabled(false);
						record.setEnabled(true);
						ISRECORDING=false;
						return;
					}
				}
				// Reached after a successful stop, or when no recorder is held; play becomes
				// available, which also lets Done return the path.
				reset.setEnabled(false);
				play.setEnabled(true);
				record.setEnabled(true);
				ISRECORDING=false;
				Toast.makeText(actAudioRecord.this, getString(R.string.recordedSuccess), Toast.LENGTH_LONG).show();
			}
		});

		play.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) throws IllegalArgumentException,
					SecurityException, IllegalStateException
			{
				// Playback is skipped while a recording is in progress.
				if(!ISRECORDING)
				{
					MediaPlayer m = new MediaPlayer();

					try
					{
						m.setDataSource(outputFile);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					try
					{
						m.prepare();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					// Each tap creates its own player, which frees itself once playback finishes.
					m.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							mp.release();
						}
					});
					m.start();
					Toast.makeText(actAudioRecord.this, getString(R.string.playingAud), Toast.LENGTH_LONG).show();
				}

			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Releases a recorder still held, for example when the screen closes mid-recording.
		if(myAudioRecorder!=null)
		{
			myAudioRecorder.release();
			myAudioRecorder=null;
		}
		super.onDestroy();
	}

	private MediaRecorder myAudioRecorder;
	private String outputFile = null;
	private Button record,reset,play;
	private String filename;
	/**
	 * True only between a successful start and the next reset.
	 */
	private boolean ISRECORDING=false;

}
