/*
 * Records a voice note while the record button is held, plays it back, deletes it, and returns the
 * note text with a voice reference to the calling screen as RESULT_CODE_VOICE_RECORD. tempFile
 * holds the unsaved local recording, while order's voice_msg holds the reference already on the
 * server; play, delete and save each act on the local file when it exists and fall back to the
 * server reference otherwise. Saving a local recording goes through UploadUtil, whose callbacks
 * are forwarded as messages to handler, which shows progress and sends the uploaded URL back. A
 * recorder is created per press and released when the press ends or the activity stops.
 */
package cn.weltavex.helpbuy.ui.cart;

import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.helpbuy.R;
import cn.weltavex.helpbuy.constant.IntentCodeConst;
import cn.weltavex.helpbuy.util.voice.TalkNetManager;
import cn.weltavex.helpbuy.webservice.up.model.base.OrderJson;
import cn.weltavex.helpbuy.webservice.up.rest.WebServiceContext;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.service.http.MispHttpHandler;
import cn.weltavex.misp.service.http.MispHttpMessage;
import cn.weltavex.misp.ui.base.MispBaseActivtiy;
import cn.weltavex.misp.ui.common.upload.UploadUtil;
import cn.weltavex.misp.ui.util.StrUtil;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 备注信息：录制、播放、上传语音
 */
public class VoiceRecordActivity extends MispBaseActivtiy implements UploadUtil.OnUploadProcessListener {
	
	public static final int TO_SELECT_PHOTO = 3;

	private final String TAG = "录制音频"; 

	/**
	 * Message codes that the upload callbacks set as what and handler switches on.
	 */
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	
	protected static final int TO_UPLOAD_FILE = 1;
	protected static final int UPLOAD_FILE_DONE =  2;  //上传文件响应
	
	/**
	 * Read once in onCreate; startRecorder refuses to record when it is false.
	 */
	private boolean isSDCardExit; 
	
	/**
	 * Non-null and existing means an unsaved local recording; at most one exists, since each new
	 * recording deletes the previous file.
	 */
	private File tempFile = null;
	
	private EditText txt_note;
	private Button start_btn,play_btn,delete_btn;
	private View voice_oper_view;
	private OrderJson order;
	//录音器
	private MediaRecorder recorder;
	/**
	 * Stays null without a mounted card, in which case File.createTempFile uses the default
	 * temporary directory.
	 */
	private File SDPathDir;  //保存录音文件的目录
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		start_btn = (Button)findViewById(R.id.voice_record_btn );
		play_btn = (Button)findViewById(R.id.voice_play_btn );
		txt_note = (EditText)findViewById(R.id.voice_record_note );
		voice_oper_view = findViewById(R.id.voice_oper_area );
		delete_btn = (Button)findViewById(R.id.voice_delete_btn );
		
		//判断SD卡是否存在
		isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
		if(isSDCardExit) {
			//取得SD卡根目录
			this.SDPathDir = Environment.getExternalStorageDirectory();
		}
		buttonListener();
		
		order = (OrderJson)this.getIntent().getSerializableExtra(IntentCodeConst.JUMP_DATA);
		txt_note.setText(StrUtil.noNullStr(order.getOrder_note()));
		// Play and delete controls are hidden until a server voice or a new recording exists.
		if (ValidatorUtil.isEmpty(order.getVoice_msg())) {
			voice_oper_view.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void initRes() {
		activityRes.setAvtivityView(R.layout.activity_voice_record);
		activityRes.setName("备注信息");
	}
	
	private void buttonListener() {
		
		// Press and hold to record. Returning true consumes the touch, so ACTION_UP, or
		// ACTION_CANCEL, reaches this listener. Each press creates a new recorder and a new temp
		// file in place of the last one.
		this.start_btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if(e.getAction() == MotionEvent.ACTION_DOWN){
					showToast(VoiceRecordActivity.this,"开始录音");
					initRecorder();
					startRecorder();
				}
				if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL){
					showToast(VoiceRecordActivity.this,"录音结束");
					stopRecorder();
					voice_oper_view.setVisibility(View.VISIBLE);
				}
				return true;
			}
		});
		
		this.play_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showToast(VoiceRecordActivity.this,"播放音频");
				// A local recording takes priority over the server copy.
				if (tempFile != null && tempFile.exists()) {
					VoiceRecordActivity.this.openFile(tempFile);
				} else if (!ValidatorUtil.isEmpty(order.getVoice_msg())){
					TalkNetManager talk = new TalkNetManager();
					// The server file is fetched from the base URL given by
					// MemoryCache.getImageUrl().
					talk.setDownloadFileServerUrl(MemoryCache.getImageUrl());
					talk.downloadFileAndPlay(order.getVoice_msg());
				} else {
					showMessage("暂无音频信息");
				}
				
			}
		});
		
		this.delete_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (tempFile != null && tempFile.exists()) {
					VoiceRecordActivity.this.deleteFile();
					voice_oper_view.setVisibility(View.GONE);
				} else {
					// With no local file, the order's server voice reference is deleted instead.
					deleteServerFile(order.getVoice_msg());
				}
			}
		});
	}
	
	@Override
	public void backOnClick() {
		// Leaving by back discards any unsaved local recording.
		deleteFile();
		super.backOnClick();
	}

	@Override
	public void saveOnClick(View v) {
		// With a local recording, the result is sent only after the upload finishes, through
		// handler. Without one, the note and the existing voice reference are returned at once as
		// RESULT_CODE_VOICE_RECORD.
		if (tempFile != null && tempFile.exists()) {
			// Form field name under which the file is sent.
			String fileKey = "upload";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(VoiceRecordActivity.this); // 设置监听器监听上传状态
			Map<String, String> params = new HashMap<String, String>();
			params.put("orderId", "111");// 参数
			uploadUtil.uploadFile(tempFile.getAbsolutePath(), fileKey, MemoryCache.getAudioUploadUrl(), params);
		} else {
			Intent intent = new Intent();
			intent.putExtra(IntentCodeConst.VOICE_MSG, order.getVoice_msg());
			intent.putExtra(IntentCodeConst.ORDER_NOTE, StrUtil.getTrimText(txt_note));
			this.setResult(IntentCodeConst.RESULT_CODE_VOICE_RECORD, intent);
			this.finish();
		}
	}
	
	private void deleteServerFile(
			String voice_msg) {
		MispBaseReqJson req = new MispBaseReqJson();
		req.setObj(voice_msg);
		
		WebServiceContext.getInstance().getCustomerManageRest(new MispHttpHandler() {
			@Override
			public void handle(MispHttpMessage msg) {
				if (msg.isSuccess()) {
					Intent intent = new Intent();
					// On success the reference is returned empty so the caller clears its voice
					// message; the server message is shown either way.
					intent.putExtra(IntentCodeConst.VOICE_MSG, "");
					intent.putExtra(IntentCodeConst.ORDER_NOTE, StrUtil.getTrimText(txt_note));
					VoiceRecordActivity.this.setResult(IntentCodeConst.RESULT_CODE_VOICE_RECORD, intent);
					VoiceRecordActivity.this.finish();
				}
				VoiceRecordActivity.this.showMessage(msg);
			}
		}).deleteFile(req);
	}
	
	private void openFile(File mediaFile) {
		if (mediaFile.exists()) {
			Intent intent = new Intent();
			//设置Intent的Action属性
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			//获取文件file的MIME类型
			String type = getFileType(mediaFile);
			//设置intent的data和Type属性
			intent.setDataAndType(Uri.fromFile(mediaFile), type);
			//跳转
			this.startActivity(intent);
		}
	}
	
	private String getFileType(File file) {
		String end = file.getName().substring(file.getName().lastIndexOf(".") + 1, 
				file.getName().length());
		String type = "";
		if(end.equals("mp3") || end.equals("aac") || end.equals("amr") 
				|| end.equals("mpeg") || end.equals("mp4") || end.equals("3gp")){
			type = "audio";
		}else if(end.equals("jpg") || end.equals("gif") || end.equals("png") 
				|| end.equals("jpeg")){
			type = "image";
		}else{
			type = "*";
		}
		type += "/*";
		return type;
	}

	private void initRecorder() {
		// MediaRecorder requires this order: audio source, then output format, then encoder, then
		// output file.
		recorder = new MediaRecorder();
		//setAudioSource/setVedioSource
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		//设置输出文件的格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		//设置音频文件的编码
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			deleteFile();
			tempFile = File.createTempFile("tempFile", ".mp3", this.SDPathDir );
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the recorder has no output file and the error is only logged.
			return;
		}
		//设置输出文件
		recorder.setOutputFile(tempFile.getAbsolutePath());
	}

	private void startRecorder() {

		try {  
			if (!isSDCardExit) {
				// Only a toast; the recorder stays unprepared, and stopRecorder handles the failed
				// stop.
				Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();  		
			} else {  
				recorder.prepare();
				recorder.start();       //开始录制
			}  
		} catch(IllegalStateException e) {  
			e.printStackTrace();  
		} catch(IOException e) {  
			e.printStackTrace();
		}  
	}

	private void stopRecorder() {
		if (recorder != null) {
			try {
				recorder.stop();            //停止录制
			} catch (RuntimeException e) {
				// stop() throws when recording never started (no SD card, prepare failed) or got no
				// data. Nothing was recorded, so the temp file goes too.
				e.printStackTrace();
				deleteFile();
			}
			recorder.reset();           //重置录音对象
			recorder.release();         //释放资源
			// Cleared so a repeated stop, or onStop, skips the released recorder.
			recorder = null;
		}
	}

	@Override
	protected void onStop() {
		// Ends a recording still running when the activity leaves the screen mid-press.
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				deleteFile();
			}
			recorder.release();
			recorder = null;
		}
		super.onStop();
	}
	
	private void deleteFile() {
		if (tempFile != null && tempFile.exists()) {
			boolean del = tempFile.delete();
			System.out.println("deleteFile::" + del);
		}
	}

	
	/**
	 * 上传完成，通知handler处理结果
	 */
	@Override
	public void onUploadDone(MispBaseRspJson rsp) {
		// Each upload callback only wraps its data in a MispHttpMessage; dialogs and results are
		// handled in handler.
		MispHttpMessage hm = new MispHttpMessage();
		hm.getMessage().what = UPLOAD_FILE_DONE;
		hm.getMessage().obj = rsp;
		handler.sendMessage(hm);
	}
	@Override
	public void onUploadProcess(int uploadSize) {
		MispHttpMessage hm = new MispHttpMessage();
		hm.getMessage().what = UPLOAD_IN_PROCESS;
		hm.getMessage().arg1 = uploadSize;
		handler.sendMessage(hm);
	}
	
	@Override
	public void initUpload(int fileSize) {
		MispHttpMessage hm = new MispHttpMessage();
		hm.getMessage().what = UPLOAD_INIT_PROCESS;
		hm.getMessage().arg1 = fileSize;
		handler.sendMessage(hm);
	}

	private MispHttpHandler handler = new MispHttpHandler() {

		@Override
		public void handle(MispHttpMessage msg) {
			switch(msg.getMessage().what) {
			case UPLOAD_INIT_PROCESS:
				// The wait dialog is shown when the upload reports its file size and dismissed
				// when it is done; progress messages are ignored.
				VoiceRecordActivity.this.waitDailog.show();
				break;
			case UPLOAD_IN_PROCESS:
				break;
			case UPLOAD_FILE_DONE:
				msg.getMessage().what = 0;
				VoiceRecordActivity.this.waitDailog.dismiss();
				VoiceRecordActivity.this.showMessage(msg);
				if (msg.isSuccess()) {
					// On success, the local file is removed, and the server's voice URL is
					// returned with the note as RESULT_CODE_VOICE_RECORD.
					VoiceRecordActivity.this.deleteFile();
					MispBaseRspJson json = (MispBaseRspJson)msg.getMessage().obj;
					Log.i(TAG, "return json is:" + json);
					// The response's common field carries the uploaded file's URL as a string.
					String voiceUrl = json.GetReqCommonField(String.class);
					Log.i(TAG, "return voiceUrl is:" + voiceUrl);
					Intent intent = new Intent();
					intent.putExtra(IntentCodeConst.VOICE_MSG, voiceUrl);
					intent.putExtra(IntentCodeConst.ORDER_NOTE, StrUtil.getTrimText(txt_note));
					VoiceRecordActivity.this.setResult(IntentCodeConst.RESULT_CODE_VOICE_RECORD, intent);
					VoiceRecordActivity.this.finish();
				}
				break;
			default:break;
			}
		}

	};
}
