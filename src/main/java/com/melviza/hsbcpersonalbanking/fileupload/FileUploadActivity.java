/*
 * Lets the user pick or photograph a document for each category passed in the launching intent's
 * JSON, preview it on a second page, and upload it, then builds a JSON callback describing what
 * was uploaded. onCreate parses the intent into a category list and validation rules, and sets up
 * a ViewFlipper whose page 0 is the category list and page 1 the image preview. Background tasks
 * report back through handleCallback by sequence code: an add-params request (CODE_3) can start a
 * handshake (CODE_4), whose key value starts the file upload (CODE_2). selectedFilePath,
 * currentDocType and the category maps carry state between the pick, preview, upload and callback
 * steps.
 */
package com.melviza.hsbcpersonalbanking.fileupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.activities.PageStateCallback;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.data.task.JsonProxyTask;
import com.melviza.hsbcpersonalbanking.data.task.MultipleProxyResult;
import com.melviza.hsbcpersonalbanking.exception.TaskException;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.startup.AppStartup;
import com.melviza.hsbcpersonalbanking.fileupload.transfer.UploadRequest;
import com.melviza.hsbcpersonalbanking.fileupload.transfer.UploadTask;
import com.melviza.hsbcpersonalbanking.fileupload.picker.FilePicker;
import com.melviza.hsbcpersonalbanking.fileupload.picker.FileUploadList;
import com.melviza.hsbcpersonalbanking.fileupload.picker.ThumbnailDecoder;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each background task is created with this activity and a sequence code, and its result comes
 * back through handleCallback.
 */
public class FileUploadActivity extends HSBCActivity implements PageStateCallback, ActivityCallback {
	
	/**
	 * Keys of each category map in docCategoryList and of addItemMap; TYPE_KEY is also the key in
	 * uploaded-file records and in the callback JSON.
	 */
	public static final String NAME_KEY = "name";
	public static final String DESC_KEY = "desc";
	public static final String IMG_KEY = "img";
	
	public static final String ENCRYPT_KEY = "encrypt";
	
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog; DIALOG_PROGRESS is 0, and id 5,
	 * used for task errors, has no constant here.
	 */
	private final static int DIALOG_UPLOAD_CANCELED = 21;
	private final static int DIALOG_CONNECT_FAILED = 22;
	private final static int DIALOG_READ_FILE_ERROR = 23;
	private final static int DIALOG_UPLOAD_FAILED = 24;
	private final static int DIALOG_PREVIEW_FAILED = 25;
	private final static int DIALOG_SERVER_ERROR = 26;
	private final static int DIALOG_DATA_ERROR = 27; 
	private final static int DIALOG_PREPARE_ERROR = 28;
	private final static int DIALOG_PROGRESS = 0;
	
	public static final String TYPE_KEY = "type";
	public static final String FILE_NAME_KEY = "fileName";
	
	/**
	 * CODE_2, CODE_3 and CODE_4 are the sequence numbers handleCallback dispatches on (upload,
	 * add-params, handshake); CODE_0 and CODE_1 also serve as ViewFlipper page indexes and as size
	 * thresholds.
	 */
	public static final int CODE_0 = 0;
	public static final int CODE_1 = 1;
	public static final int CODE_2 = 2;
	public static final int CODE_3 = 3;
	public static final int CODE_4 = 4;
	
	/**
	 * MODE_1 is compared against the displayed page, where it means the preview page; pickMode
	 * equal to MODE_0 makes onUploadResult place the thumbnail at selectedTypeIndex instead of
	 * looking the row up by type.
	 */
	public static final int MODE_0 = 0;
	public static final int MODE_1 = 1;
	
	public static final String IMAGE_ATTACH_KEY = "imageAttach";
	
	private final static int REQUEST_FLAG = 1; 
	
	public static final String TYPE_KEY_ALT = "type";
	
	static final org.slf4j.Logger LOG = new ClassLogger(FileUploadActivity.class);
	
	/**
	 * Created in initHandler during onCreate; receives CODE_2 messages from the handshake and
	 * error paths, and is handed to each UploadTask.
	 */
	private Handler uiHandler;
	
	/**
	 * Last request built by createUploadTask from the handshake key.
	 */
	private UploadRequest uploadRequest; 
	
	FilePicker photoPicker;
	/**
	 * Built by parseIntentData; each map holds type, name, desc and a resolved img, and
	 * addFileToType later adds a "files" list of uploaded base names that
	 * createDontKeepActivitiesDialog serializes.
	 */
	ArrayList<HashMap<String, Object>> docCategoryList;
	/**
	 * Optional extra entry from the intent's addItem array; stays null when the array is absent or
	 * its first entry is incomplete.
	 */
	private HashMap<String, Object> addItemMap;
	/**
	 * Allowed extensions from rules.fileTypeList, matched case-insensitively in handlePickedFile;
	 * a null or empty list makes every gallery pick fail the check.
	 */
	private JSONArray fileTypeList;     
	private LinearLayout fileListLayout;
	FileUploadList fileListAdapter;
	ViewFlipper viewFlipper;
	/**
	 * Path of the file being handled; set by a gallery pick or camera result, then read by
	 * showPreview, createUploadTask and the upload-success bookkeeping.
	 */
	private String selectedFilePath;
	/**
	 * One record per successful upload, holding its type and full local path.
	 */
	private ArrayList<HashMap<String,String>> uploadedRecords = new ArrayList<HashMap<String,String>>();
	/**
	 * Name sent with every upload, whatever the picked file is called.
	 */
	private String defaultFileName = "newfile.jpg";
	private String pendingFileName = null;
	String currentDocType = null;
	String uploadUrl = null;
	String handshakeUrl = null;		  //url for I&A handshake
	String uploadAction = null;       
	private String handshakeKeyValue = null;
	private String languageCode = null;
	private String callbackJs = null;
	private String fileNameRegex = null;
	private String fileMaxSize = null;
	private String pageTitle = null;
	
	String jsFunction = null;
	int selectedTypeIndex = -1;
	int pickMode = -1;
	
	JSONObject intentJson = null;
	JSONObject handshakeParams = null;
	JSONObject addParamsTemplate = null;
	/**
	 * Body of the first successful upload response that has at least one field; later uploads
	 * don't replace it, and fillCallbackFiles adds uploadedFiles and addFields to it.
	 */
	private JSONObject uploadResultBody = null;
	private JSONObject responseJson = null;
	private JSONArray addFieldsArray = null;
	
	private String webResourcePath = null;
	
	/**
	 * Tasks in flight; each result handler removes its own task before reading the result, and
	 * follow-up tasks are added when started.
	 */
	final List<CallbackTask<?,?,?>> runningTasks = new ArrayList<CallbackTask<?,?,?>>();
	
	/**
	 * backClickListener is shared by the continue and header back buttons on page 0 and both
	 * buttons on page 1; choiceClickListener is set on the category rows.
	 */
	private View.OnClickListener backClickListener = new BackClickListener(this);
	
	private View.OnClickListener choiceClickListener = new ChoiceClickListener(this);
	
	/**
	 * builder.show() puts the alert on screen and returns it, so onCreateDialog receives a dialog
	 * that is already showing; OK is handled by ErrorDialogListener.
	 */
	private Dialog showErrorDialog(final String msg) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg);
        builder.setNegativeButton("OK", new ErrorDialogListener(this));
        return builder.show();
    }
	
	/**
	 * Same as showErrorDialog, but OK goes to FatalDialogListener; used for the prepare error
	 * raised when the intent can't be parsed.
	 */
	private Dialog showFatalDialog(final String msg) {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(msg);
        builder.setNegativeButton("OK", new FatalDialogListener(this));
        return builder.show();
    }
	
	/**
	 * Frees the preview bitmap on page 1. Clearing the ImageView before recycling keeps it from
	 * drawing a recycled bitmap. Any Exception or Error, such as a ClassCastException when the
	 * drawable is not a BitmapDrawable or a NullPointerException when there is none, is only
	 * logged.
	 */
	public void releasePreviewImage(){
		try {
			ImageView fileView = (ImageView) viewFlipper.getChildAt(1).findViewById(R.id.photo_preview_view);
	        Bitmap bitmap = ((BitmapDrawable) fileView.getDrawable()).getBitmap();
	        if (null != bitmap && !bitmap.isRecycled()) {
	            fileView.setImageBitmap(null);
	            bitmap.recycle();
	        }
		} catch (Exception e) {
			LOG.error("Release Detail Page Image exception",e);
		}catch (Error e) {
			LOG.error("Release Detail Page Image error",e);
		}
    }
	
	/**
	 * From the preview page this returns to the list and frees the bitmap; from the list page it
	 * finishes with RESULT_CANCELED and an empty intent. Returns false only if that throws, so
	 * onKeyDown then reports the key as not handled.
	 */
	public boolean handleBackAction() {
		boolean result = true;

		try {
			if (MODE_1 == viewFlipper.getDisplayedChild()) {
				viewFlipper.setDisplayedChild(CODE_0);
				releasePreviewImage();
			} else if (viewFlipper.getDisplayedChild() == CODE_0) {
				setResult(Activity.RESULT_CANCELED, new Intent());
				finish();
			}
		} catch (Exception e) {
			LOG.error("doBackButtonAction error", e);
			result = false;
		}
		
		return result;
	}
	
	/**
	 * Returns the docCatList value as text; when the input isn't valid JSON or has no docCatList,
	 * remove returns null, toString throws, and the caught exception leaves the result null.
	 */
	public String stripDocCatList(String dataWithDocCatList) {
		String result = null;
		JSONObject dataJsonObj;

		try {
			dataJsonObj = new JSONObject(dataWithDocCatList);

			// returns the removed doc category list as text
			result = dataJsonObj.remove("docCatList").toString();
		} catch (Exception e) {
			LOG.error("Create 2G message params error", e);
		}

		return result;
	}
	
	/**
	 * Copies only the type of each entry, paired with an empty file name. An entry with an empty
	 * type still adds an empty map, so the output has the input's size, and null is returned only
	 * for an empty input.
	 */
	public ArrayList<HashMap<String,String>> buildFileTypeList(ArrayList<HashMap<String,String>> typeArrayList){
        ArrayList<HashMap<String,String>> fileTypeItemList = new ArrayList<HashMap<String,String>>();
        int arraySize = typeArrayList.size();
        for(int i = 0; i < arraySize; i++){
            HashMap<String,String> fileTypeItem = new HashMap<String,String>();
            String fileType = typeArrayList.get(i).get(TYPE_KEY);
            if(!StringUtils.isEmpty(fileType)){
                fileTypeItem.put(TYPE_KEY, fileType);
                fileTypeItem.put(FILE_NAME_KEY, "");
            }
            fileTypeItemList.add(fileTypeItem);
        }
        if (fileTypeItemList.size() < CODE_1)
            return null;
        
        return fileTypeItemList;
    }
	
	/**
	 * Sets up page 0: its continue and header back buttons go to backClickListener, and the title
	 * comes from the intent's jsonData. The same JSON supplies fileTypeList, fileNameReg and
	 * fileMaxSize, read in that order; a missing key throws JSONException, which is logged and
	 * leaves that field, the ones after it and pageTitle unset, so the title may be null.
	 */
	public void createErrorDialog() {

		View layout = viewFlipper.getChildAt(CODE_0);

		Button continueButton = (Button) layout.findViewById(R.id.file_upload_continue_btn);
		continueButton.setText(continueText);
		continueButton.setVisibility(View.VISIBLE);
		continueButton.setOnClickListener(backClickListener);

		View header = layout.findViewById(R.id.header_bar);

		Button btn1 = (Button) header.findViewById(R.id.backbutton);
		btn1.setText(backText);
		btn1
				.setOnClickListener(backClickListener);

		TextView tv1 = (TextView) (header.findViewById(R.id.title));
		Bundle extras = getIntent().getExtras();
		// A missing extras bundle or jsonData falls back to "{}", which fails at the rules lookup
		// and is logged.
		String param = (extras == null) ? null : (String) extras.get("jsonData");

		// Set Title
		try {
			
			JSONObject app = new JSONObject(param == null ? "{}" : param);
            fileTypeList = app.getJSONObject("rules").getJSONArray("fileTypeList");
            fileNameRegex = app.getJSONObject("rules").getString("fileNameReg");
            fileMaxSize = app.getJSONObject("rules").getString("fileMaxSize");
            
            pageTitle = app.getString("title");

		} catch (JSONException e1) {
			LOG.error("Create 2G message params error", e1);
		}
		
		tv1.setText(pageTitle);
		
		DensityUtil.adjustHeaderBar(this,header,R.id.title,R.id.backbutton,null);
	}

	
	/**
	 * Handles the CODE_3 result. On status 0 and header statusCode "0000" it fills addParams from
	 * addParamsTemplate: a template value containing "keyName" is an object naming the body field
	 * to copy, while other values are copied literally. If any copied body field is non-empty, the
	 * map is posted as JSON to handshakeUrl as a CODE_4 task. Other outcomes show
	 * DIALOG_SERVER_ERROR.
	 */
	public void onAddParamsResult(JsonProxyTask result) throws TaskException, InterruptedException, ExecutionException, JSONException{
		if (null == result) {
			throw new TaskException("Task cannot be null");
		}

		//remove reference
		runningTasks.remove(result);

		int status = result.getResultCode();
		if (status == 0) {
					
			MultipleProxyResult proxyResult = (MultipleProxyResult) result.get();
			
			StringBuffer buffer = proxyResult.getResponse();
			if (buffer == null) {
				
				showDialog(DIALOG_SERVER_ERROR);
				
				LOG.error("2G resonce string  buffer is null");
				
			} else {
				
				String reponce = buffer.toString();
	            JSONObject result2GMsgObject = new JSONObject(reponce);
	            JSONObject body = result2GMsgObject.getJSONObject("body");
	            JSONObject header = result2GMsgObject.getJSONObject("header");
	            String statusCode = (String) header.getString("statusCode");
        	
	            // keys() and length() are read before the loop, which calls iterator.next()
	            // exactly length times.
	            Iterator<String> iterator = addParamsTemplate.keys();
	            int length = addParamsTemplate.length();
	            HashMap<String,String> addParams = new HashMap<String,String>();
	            boolean needHs = false;
	            
				if ("0000".equals(statusCode)) {
					for(int i=0;i<length;i++){
						String key = iterator.next();
						String value = addParamsTemplate.getString(key);
						// Example: template {"token":{"keyName":"tk"},"ch":"M"} with body
						// {"tk":"abc"} gives addParams {"token":"abc","ch":"M"} and sets needHs.
						if(value.contains("keyName")){
							String bodyValue = body.getString(addParamsTemplate.getJSONObject(key).getString("keyName"));
							if(!StringUtils.isEmpty(bodyValue)){
								needHs = true;
							}
							addParams.put(key, body.getString(addParamsTemplate.getJSONObject(key).getString("keyName")));
						} else {
							addParams.put(key, value);
						}
					}
					// Kept so the callback built in createNotSupportedDialog can return them as
					// addFields; reset to null when the body has none.
					if(body.has("addParams")){
						addFieldsArray = body.getJSONArray("addParams");
					} else {
						addFieldsArray = null;
					}
	                        
					if(needHs){
						JsonProxyTask handshakeTask = new JsonProxyTask(FileUploadActivity.this, this, CODE_4);
						// disableHtmlEscaping keeps characters such as = and & literal in the JSON
						// sent to the handshake, instead of Gson's default unicode escapes.
						String params = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().toJson(addParams);
			        	// Arguments in order are the URL, the request body, the HTTP method and a
			        	// null fourth value.
			        	handshakeTask.execute(new String[] {handshakeUrl, params, "POST",null});
						
						runningTasks.add(handshakeTask);
					}
	                        
				} else {
					if (header.has("errorMsg")) {
						String errorMsg = (String) header.getString("errorMsg");
		                LOG.error("2G responce error : {},{}", statusCode, errorMsg);
					}
					
					showDialog(DIALOG_SERVER_ERROR);
				}
			}
		} else {
			
			LOG.error("2G responce failed {}", status);
			showDialog(DIALOG_SERVER_ERROR);
		}
	}
	
	/**
	 * Handles the CODE_2 result. The task's own progress dialog is dismissed first, whatever the
	 * outcome. Only a 200 response whose header statusCode is "0000" counts as success; then the
	 * file is recorded under currentDocType and its thumbnail shown. A null response, another HTTP
	 * code or an unreadable entity shows DIALOG_UPLOAD_FAILED; another statusCode shows
	 * DIALOG_SERVER_ERROR.
	 */
	public void onUploadResult(UploadTask result) throws TaskException, JSONException {
		if (null == result) {
			throw new TaskException("Task can not be null");
		}
		
		result.progressDialog.dismiss();

		HttpResponse response = (HttpResponse) result.getResult();
		
		//remove reference
		runningTasks.remove(result);
		
		int status = result.getResultCode();
		
		if (status == 0) {
		
			if (response == null) {
				
				showDialog(DIALOG_UPLOAD_FAILED);
				
				LOG.error("Upload file failed :response is null");
				
			} else {
				int httpCode = response.getStatusLine().getStatusCode();
	            String responseString = null;
				try {
					// Reading the entity consumes it, so the string is kept for the failure log
					// below.
					responseString = EntityUtils.toString(response.getEntity()).trim();
					if(httpCode == HttpStatus.SC_OK){
						
						responseJson = new JSONObject(responseString);
						JSONObject body = responseJson.getJSONObject("body");
			            JSONObject header = responseJson.getJSONObject("header");
			            String statusCode = (String) header.getString("statusCode");
			            
						if ("0000".equals(statusCode)) {
							if(validateUploadBody(body)){
								Toast.makeText(FileUploadActivity.this, "Upload file success", 5000).show();
			                
			                    // Only the first non-empty body is kept, so later successful
			                    // uploads add files without changing the callback body.
			                    if((uploadResultBody == null) && (body.length() > 0)){
			                    	uploadResultBody = body;
			                    }
		                    
			                    HashMap<String, String> uploadedInfo = new HashMap<String,String>();
			                    uploadedInfo.put(TYPE_KEY, currentDocType);
			                    uploadedInfo.put(FILE_NAME_KEY, selectedFilePath);
			                    uploadedRecords.add(uploadedInfo);
			                    addFileToType(currentDocType, selectedFilePath);
			                    
			                    // With pickMode MODE_0 the row is the one at selectedTypeIndex;
			                    // otherwise it is found by currentDocType.
			                    if(pickMode == MODE_0 ){
			                    	 fileListAdapter.loadThumbnailAt(selectedTypeIndex, selectedFilePath);
			                    } else {
			                    	fileListAdapter.loadThumbnailAt(fileListAdapter.getIndexByType(currentDocType),selectedFilePath);
			                    }
			                                                                        
							} else {
								showDialog(DIALOG_SERVER_ERROR);
							}
	                    } else {
	                    	if (header.has("errorMsg")) {
								String errorMsg = (String) header.getString("errorMsg");
				                LOG.error("I&A hand shake responce error ! statusCode : {},{}", statusCode, errorMsg);
							}
	                    	showDialog(DIALOG_SERVER_ERROR);
	                    }
	                
					}else{
						
						showDialog(DIALOG_UPLOAD_FAILED);
						
				        LOG.error("Upload file failed :{},{}", httpCode, responseString);
					}
				} catch (ParseException e) {
					showDialog(DIALOG_UPLOAD_FAILED);
					LOG.error("read response failed", e);
				} catch (IOException e) {
					showDialog(DIALOG_UPLOAD_FAILED);
					LOG.error("read response failed", e);
				}
            }
		}
	}
	
	/**
	 * Appends the file's base name to the "files" list of every category whose type equals type,
	 * creating the list on first use. Example: "/sdcard/DCIM/a.jpg" adds "a.jpg"; a path with no
	 * separator is added whole, since lastIndexOf returns -1 and the substring starts at 0.
	 */
	public void addFileToType(String type, String file){
        int size = docCategoryList.size();
        for (int i = 0; i < size; i++) {
            HashMap<String,Object> categoryItem = docCategoryList.get(i);
            if(categoryItem.containsKey(TYPE_KEY) && categoryItem.get(TYPE_KEY).equals(type)){
                ArrayList<String> filePathList = null;
                if(categoryItem.containsKey("files")){
                    filePathList = ((ArrayList<String>)(categoryItem.get("files")));
                    
                }else{
                    filePathList = new ArrayList<String>();
                    categoryItem.put("files", filePathList);
                }
                filePathList.add(file.substring(file.lastIndexOf(File.separator)+1));
            }
        }
    }
	
	/**
	 * Adds the file list and addFieldsArray to the kept upload body; with no successful upload
	 * there is no body to fill. Putting a null value removes that key under org.json's put rules,
	 * so a null addFieldsArray leaves addFields out.
	 */
	public void fillCallbackFiles(JSONArray uploadedFiles ){
		
		if(uploadResultBody != null) {
			try {
				uploadResultBody.put("uploadedFiles", uploadedFiles);
				uploadResultBody.put("addFields", addFieldsArray);
			} catch (JSONException e) {
				LOG.error("Create Html CallBack Params Body Error ", e);
			}
		}
		
	}
	
	/**
	 * Returns true only when jsonData parses, its docCatList yields at least one complete
	 * category, and the callbackjs extra is non-empty. Categories missing type, name, desc or img
	 * are skipped with a log; a JSONException anywhere else returns false.
	 */
	public boolean parseIntentData(Intent intent){
		boolean result = false;
		
		if(intent == null || intent.getExtras() == null || intent.getExtras().get("jsonData") == null){
            
            result = false;
        } else {
        	jsFunction = (String) intent.getExtras().get("function");
        	
        	String param = (String) intent.getExtras().get("jsonData");
            
            webResourcePath = (String) intent.getExtras().get("webResourcePath");

            JSONObject docCatListJsonObj;
            ArrayList<HashMap<String,Object>> docCategories = new ArrayList<HashMap<String,Object>>();
            
            try {
            	
            	docCatListJsonObj = new JSONObject(param);

                JSONArray ja = docCatListJsonObj.getJSONArray("docCatList");
                
                int len = ja.length(); 
                
                for (int i = 0; i < len; i++) {
                	JSONObject obj = ja.getJSONObject(i);
                    // Empty objects are skipped without logging.
                    if (obj.length() < 1)
                        continue;
                    
                    try {
                    	HashMap<String,Object> m = new HashMap<String,Object>();
    	                m.put(TYPE_KEY, obj.getString(TYPE_KEY));
    	                m.put(NAME_KEY, obj.getString(NAME_KEY));
    	                m.put(DESC_KEY, obj.getString(DESC_KEY));
                        
    	                String imgUrl = obj.getString(IMG_KEY);
    	                
    	                // The image URL is resolved against webResourcePath before it is stored.
    	                m.put(IMG_KEY, (AppStartup.resolvePath(imgUrl, webResourcePath)));
    	                
    	                docCategories.add(m);
                    } catch (JSONException e) {
                        LOG.error("File upload doc type list json data error", e);
                    }
                }
                // Returns before docCategoryList is assigned, leaving the field unchanged.
                if(docCategories.isEmpty()){
                    return false;
                }
                docCategoryList = docCategories;
                if(docCatListJsonObj.has("addItem")){
                	JSONArray array = docCatListJsonObj.getJSONArray("addItem");
                	// Only the first element of addItem is used; if any of its three keys is
                	// missing, addItemMap is reset to null.
                	if(!array.isNull(0)){
                		JSONObject addItem = array.getJSONObject(0);
                		addItemMap = new HashMap<String,Object>();
                		try {
                			addItemMap.put(NAME_KEY, addItem.getString(NAME_KEY));
                			addItemMap.put(DESC_KEY, addItem.getString(DESC_KEY));
                			String imgUrl = addItem.getString(IMG_KEY);
                			addItemMap.put(IMG_KEY,AppStartup.resolvePath(imgUrl, webResourcePath));
                		} catch (JSONException e) {
                            addItemMap = null;
                            LOG.error("File upload add doc json data error", e);
                        }
                	}
                }
                
                // The remaining JSON, without the category list, is kept in intentJson.
                docCatListJsonObj.remove("docCatList");
                
                if(StringUtils.isEmpty(docCatListJsonObj.toString())) {
                	intentJson = null;
                	return false;
                }
                
                intentJson = docCatListJsonObj;
               
            } catch (Exception e) {
                LOG.error("Create 2G message params error", e);
                return false;
            }
            
            // Read only after the JSON parsed, so callbackJs stays null when an early return above
            // fires.
            callbackJs = (String) intent.getExtras().get("callbackjs");
            
            if(!StringUtils.isEmpty(callbackJs)){
            	result = true;
            } else {
            	result = false;
            }
        }
		
		return result;
	}
	
	public boolean validateUploadBody(JSONObject uploadBody){
	    return true;
    }
	
	/**
	 * Sets up page 1: the cancel and choose buttons get their texts and share backClickListener
	 * with page 0's buttons.
	 */
	public void createSimpleDialog() {

		View layout = viewFlipper.getChildAt(CODE_1);
		
		((Button) layout.findViewById(R.id.preview_cancel_btn))
		.setOnClickListener(backClickListener);
		
		((Button) layout.findViewById(R.id.preview_choose_btn))
		.setOnClickListener(backClickListener);
		
		((Button) layout.findViewById(R.id.preview_cancel_btn)).setText(cancelText);
		((Button) layout.findViewById(R.id.preview_choose_btn)).setText(selectText);
		
	}
	
	/**
	 * Handles a pick returned for request 302. A null intent, or one with neither data nor extras,
	 * returns to page 0. Only an intent with data and no extras is processed: the path is read
	 * from the MediaStore DATA column of the first row, its extension is checked against
	 * fileTypeList, and a match opens the preview.
	 */
	public void handlePickedFile(Intent intent) {

		if(intent == null || (intent.getData() == null && intent.getExtras() == null)) {
			viewFlipper.setDisplayedChild(0);
			return ;
		}
		
		Uri uri = null;
		uri = intent.getData();
		
		Cursor cursor = null;
		if((intent.getExtras() == null) && (uri != null)){
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = managedQuery(uri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			selectedFilePath = cursor.getString(column_index);
			if (selectedFilePath != null) {
				int dot = selectedFilePath.lastIndexOf('.');
				// The extension is the text after the last dot; with no dot, lastIndexOf gives -1
				// and the whole path is compared.
				String fileType = selectedFilePath.substring(dot+1);
				
				int limitLength = (fileTypeList == null) ? 0 : fileTypeList.length();
				// count tallies allowed types that don't match and equals limitLength only when
				// none match. Example: types ["jpg","png"] and "x.PNG" give count 1, not 2, so the
				// preview opens; a null or empty list gives 0 == 0 and shows the invalid type
				// toast.
				int count = 0;
				for(int i=0;i<limitLength;i++){
					try {
						if(!fileType.equalsIgnoreCase(fileTypeList.getString(i))){
						   ++count;
						}
					} catch (JSONException e) {
						LOG.error("Parse upload file type error",e);
					}
				}
				if(count == limitLength){
					//not support such type file
					Toast.makeText(FileUploadActivity.this, "Invalid file type", 5000).show();
				}else{
					showPreview(selectedFilePath);
				}
			}
		}
	}
	
	/**
	 * Handles the CODE_4 result. On status 0 and statusCode "0000" it takes the handshake key from
	 * the body field named by each "keyName" entry of handshakeParams; when several are non-empty,
	 * the last one iterated wins. A non-empty key starts the upload as a CODE_2 UploadTask built
	 * by createUploadTask; otherwise DIALOG_SERVER_ERROR is shown.
	 */
	public void onHandshakeResult(JsonProxyTask result) throws TaskException, InterruptedException, ExecutionException, JSONException{
		
		// Sent before any check, so the handler receives it even when the task is null and
		// TaskException follows.
		uiHandler.sendEmptyMessage(CODE_2);
	
		if (null == result) {
			throw new TaskException("Task can not be null");
		}
		
		//remove reference
		runningTasks.remove(result);

		int status = result.getResultCode();
		
		if (status == 0) {
					
			MultipleProxyResult proxyResult = (MultipleProxyResult) result.get();
			
			StringBuffer buffer = proxyResult.getResponse();
			
			if (buffer == null) {
				
				showDialog(DIALOG_SERVER_ERROR);
				LOG.error("Handshake responce string  buffer is null");
				
			} else {
				
				String reponce = buffer.toString();
				
	            JSONObject result2GMsgObject = new JSONObject(reponce);
	            JSONObject body = result2GMsgObject.getJSONObject("body");
	            JSONObject header = result2GMsgObject.getJSONObject("header");
	            String statusCode = (String) header.getString("statusCode");
	            
	            Iterator<String> iterator = handshakeParams.keys();
	            int length = handshakeParams.length();
	                        
				if ("0000".equals(statusCode)) {
					
					// Cleared so a key from an earlier handshake can't start this upload.
					handshakeKeyValue = null;
					for(int i=0;i<length;i++){
						
						String key = iterator.next();
						String value = handshakeParams.getString(key);
						
						if(value.contains("keyName")){
							//get handshake key value
							String handshakeKey = handshakeParams.getJSONObject(key).getString("keyName");
							String keyValue = body.getString(handshakeKey);
							if(!StringUtils.isEmpty(keyValue)){
								handshakeKeyValue = body.getString(handshakeKey);
							}
						}
					}
					
					if(!StringUtils.isEmpty(handshakeKeyValue)){
						
						UploadTask uploadTask = new UploadTask(FileUploadActivity.this, this, CODE_2,uiHandler);  
						uploadRequest = createUploadTask(handshakeKeyValue);
						
						if(uploadRequest != null){
							// The shared progress dialog is hidden before the upload starts;
							// onUploadResult later dismisses the UploadTask's own dialog.
							hideProgressDialog();
							uploadTask.execute(uploadRequest);
							runningTasks.add(uploadTask);	
						} else {
							showDialog(DIALOG_UPLOAD_FAILED);
						}
						
					}else{
						showDialog(DIALOG_SERVER_ERROR);
					}
					
				} else {
					if (header.has("errorMsg.code")) {
						String errorMsg = (String) header.getString("errorMsg");
		                LOG.error("I&A hand shake responce error ! statusCode : {},{}", statusCode, errorMsg);
					}
					showDialog(DIALOG_SERVER_ERROR);
				}
			}
		} else {
			
			LOG.error("Handshake responce failed {}", status);
			uiHandler.sendEmptyMessage(CODE_2);
			showDialog(DIALOG_SERVER_ERROR);
		}
	}
	
	/**
	 * Shows a single-choice dialog, themed with Theme_Light, listing the name of each entry in
	 * data. A null list or an empty item list shows a toast and no dialog; a choice is handled by
	 * DocTypeSelectListener together with data, and Cancel by CancelPickerListener.
	 */
	public void showDocTypePicker(ArrayList<HashMap<String, Object>> data) {

		ContextThemeWrapper cw = new ContextThemeWrapper(this, android.R.style.Theme_Light);

		if (data == null) {
			Toast.makeText(this, "Unable to get the document type list", 5000).show();
			return;
		}

		int length = data.size();

		ArrayList<String> arrayList = new ArrayList<String>();

		for (int i = 0; i < length; i++) {
			HashMap<String, Object> map = data.get(i);
			String s = map.get(NAME_KEY).toString();
			if (s != null) {
				arrayList.add(s);
			}
		}

		String[] items = arrayList.toArray(new String[0]);

		if (items == null || items.length < CODE_1) {
			Toast.makeText(this, "Unable to get the document type list", 5000).show();
			return;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(cw, R.layout.file_upload_category_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setTitle("select the doc type");
		builder.setSingleChoiceItems(adapter, -1, new DocTypeSelectListener(this,data));
		builder.setNegativeButton("Cancel", new CancelPickerListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();

	}
	
	/**
	 * Builds the callback file list: one {"type":..., "files":[...]} object per category, with an
	 * empty files array for a category that has no uploads. Returns null when no categories were
	 * parsed; a category that fails to serialize is logged and left out.
	 */
	public JSONArray createDontKeepActivitiesDialog() {
        
		JSONArray uploadedFiles = null;
		
		if(docCategoryList != null){
			
			uploadedFiles = new JSONArray();
			
			int size = docCategoryList.size();
			
			for (int i = 0; i < size; i++) {
				
				try{
					
					JSONObject obj = new JSONObject();
				
					HashMap<String,Object> map = docCategoryList.get(i);
					obj.put(TYPE_KEY, map.get(TYPE_KEY).toString());
					JSONArray array = new JSONArray();
					ArrayList<String> filesList = ((ArrayList<String>)(map.get("files")));
					if((null != filesList) && (!filesList.isEmpty())){
						int length = filesList.size();
						for(int j = 0; j < length; j++){
							array.put(filesList.get(j));
						}
					}
					obj.put("files", array);
					
					uploadedFiles.put(obj);
				
				}catch(JSONException e){
					LOG.error("Create Html CallBack File List Error ",e);
				}
			}
			
		}
        
        return uploadedFiles;
    }
	
	/**
	 * Builds the upload request from handshakeParams: every value containing "keyName" is replaced
	 * by handshakeKey, and other values are sent as they are. The file at selectedFilePath goes to
	 * uploadAction under defaultFileName. Any throwable is rethrown unchanged.
	 */
	public UploadRequest createUploadTask(String handshakeKey) throws JSONException {
		
		try {
			
			UploadRequest request = new UploadRequest();
			
			ArrayList<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			String key,value;
			Iterator<String> iterator = handshakeParams.keys();
			while(iterator.hasNext()){
				key = iterator.next();
				value =  handshakeParams.getString(key);
				if(!value.contains("keyName")){
					httpParams.add(new BasicNameValuePair(key,value));
				}else{
					httpParams.add(new BasicNameValuePair(key,handshakeKey));
				}
			}
			
			request.setUrl(uploadAction);
			request.setParams(httpParams);
			request.setFileName(defaultFileName);
			request.setFilePath(selectedFilePath);
			
			return request;
		} catch (Throwable th) {
			throw th;
		}
	}
	
	/**
	 * Builds the string for the page callback as {"data":{"body":...}}, where body is the kept
	 * upload body with uploadedFiles and addFields added, or an empty object if no upload
	 * succeeded. responseJson is replaced by the new wrapper, so the last upload response is no
	 * longer held.
	 */
	public String createNotSupportedDialog() {
       
		JSONArray uploadedFiles = createDontKeepActivitiesDialog();
		
		fillCallbackFiles(uploadedFiles);
		
		JSONObject root = new JSONObject();
		
        responseJson = new JSONObject();
        try {
        	root.put("data", responseJson);
        	if(uploadResultBody == null) {
        		responseJson.put("body", new JSONObject());
        	} else {
        		responseJson.put("body", uploadResultBody);
        	}
        	
        } catch (JSONException e) {
            LOG.error("Create Html CallBack Params Error ", e);
        } 
        
        return root.toString();
    }
	
	public String getCallbackJs(){
		return callbackJs;
	}
	
	/**
	 * Decodes the file scaled for the screen into page 1's ImageView and flips to that page. A
	 * null path or a decoding failure shows DIALOG_PREVIEW_FAILED and returns to page 0.
	 */
	public void showPreview(final String file) {

		if (file == null) {
			showDialog(DIALOG_PREVIEW_FAILED);
			viewFlipper.setDisplayedChild(0);
			return;
		} else {
			try {

				Bitmap b = ThumbnailDecoder.decodeForScreen(file,this);
				ImageView previewView = (ImageView) (viewFlipper.getChildAt(1).findViewById(R.id.photo_preview_view));
				previewView.setImageBitmap(b);
				viewFlipper.setDisplayedChild(1);

			} catch (Exception e) {
				showDialog(DIALOG_PREVIEW_FAILED);
				viewFlipper.setDisplayedChild(0);
				LOG.error("Get the thumbnail error", e);
			}
		}

	}
	
	/**
	 * TaskException, raised for a null task, shows dialog 5. A JSONException from a malformed
	 * response sends CODE_2 to the handler and shows DIALOG_DATA_ERROR, and any other exception
	 * shows DIALOG_SERVER_ERROR. Unknown sequence numbers are ignored.
	 */
	@Override
	public void handleCallback(CallbackTask result, int seq) {
		try {
			switch (seq) {
				case CODE_2: {
					onUploadResult((UploadTask) result);
					break;
				}
				case CODE_3: {
					onAddParamsResult((JsonProxyTask) result);
					break;
				} 
				case CODE_4: {
					onHandshakeResult((JsonProxyTask) result);
					break;
				} 
			}
		} catch (TaskException e) {
			showDialog(5);
		} catch (JSONException e) {
			uiHandler.sendEmptyMessage(CODE_2);
			showDialog(DIALOG_DATA_ERROR);
		} catch (Exception e) {
			showDialog(DIALOG_SERVER_ERROR);
			LOG.error("handle callback error", e);
		}
	}
	
	/**
	 * Results other than RESULT_OK are dropped. Request 301 goes to onCameraResult and 302 to
	 * handlePickedFile; other codes are ignored.
	 */
	@Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 301:
                onCameraResult();
                break;
            case 302:
            	handlePickedFile(data);
                break;
            default:
                break;

        }
    }
	
	/**
	 * The handler and viewFlipper are set up before the pages, and createErrorDialog loads
	 * fileTypeList before any pick is checked. If the intent is invalid, only the fatal prepare
	 * dialog is shown and the category list is never built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_upload_main);
		
		// An empty saved locale falls back to "en".
		languageCode = EntityLoader.getSavedLocale(this);
		
		if(StringUtils.isEmpty(languageCode)) {
			languageCode = "en";
		}
		
		initHandler();
		 
		viewFlipper = (ViewFlipper) findViewById(R.id.file_uploade_viewflipper);
		viewFlipper.setDisplayedChild(0);
		
		createErrorDialog();
		createSimpleDialog();
		
		if (!parseIntentData(getIntent())) {
            LOG.error("Intent from browser is invalidate");
            showDialog(DIALOG_PREPARE_ERROR);
        } else {
        	fileListLayout = (LinearLayout) findViewById(R.id.file_upload_list_ll);
        	fileListAdapter = new FileUploadList(this,fileListLayout,docCategoryList,addItemMap);
            fileListAdapter.setOnItemClickListener(choiceClickListener);
            fileListAdapter.rebuild();
        }

    }
	
	/**
	 * Activity's managed dialogs call this once per id and reuse the returned Dialog on later
	 * showDialog calls. Every id except DIALOG_PROGRESS first hides the progress dialog so the
	 * message isn't covered, and ids without a case go to the base class.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		if (id != DIALOG_PROGRESS) {
			hideProgressDialog();
		}

		Dialog dialog;

		switch (id) {
		case DIALOG_PROGRESS: {
			// Indeterminate, not dismissed by touches outside it, and shows infoLoadingText.
			ProgressDialog progress = new ProgressDialog(this);
			dialog = progress;
			progress.setMessage(infoLoadingText);
			progress.setCanceledOnTouchOutside(false);
			progress.setIndeterminate(true);
			
			break;
		}
		case DIALOG_PREPARE_ERROR:{
			dialog = showFatalDialog("Prepare file upload error");
			
			break;
		}
		case DIALOG_UPLOAD_CANCELED: {
			dialog = showErrorDialog("Upload canceled !");
			break;
		}
		case DIALOG_CONNECT_FAILED: {
			dialog = showErrorDialog("Unable to connect server !");
			break;
		}
		case DIALOG_READ_FILE_ERROR: {
			dialog = showErrorDialog("Read file error !");
			break;
		}
		case DIALOG_UPLOAD_FAILED: {
			dialog = showErrorDialog("Upload Failed !");
			break;
		}
		case DIALOG_PREVIEW_FAILED: {
			dialog = showErrorDialog("Unable to perview the photo !");
			break;
		}
		case DIALOG_SERVER_ERROR: {
			dialog = showErrorDialog("Unable to connect server !");
			break;
		}
		case DIALOG_DATA_ERROR: {
			dialog = showErrorDialog("Unable to get data !");
			break;
		}
		// Id 5 is raised by handleCallback on TaskException and built by createDefaultErrorDialog.
		case 5: {
			dialog = createDefaultErrorDialog();
			break;
		}

		default: {
			dialog = super.onCreateDialog(id);
		}
		}
		return dialog;
	}
	

	/**
	 * The return value of handleBackAction tells the system whether the back key was consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBackAction();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * show progress dialog.
	 */
	@Override
	public void showProgressDialog() {
		// Synchronized on the activity, the same lock as hideProgressDialog, so a show and a hide
		// don't interleave.
		synchronized (this) {
			try {
				showDialog(DIALOG_PROGRESS);
			} catch (Exception e) {
				LOG.error("showProgressDialog error", e);
			}
		}
	}

	/**
	 * Hide progress dialog
	 */
	@Override
	public void hideProgressDialog() {
		// dismissDialog throws when the progress dialog was never shown, which can happen because
		// onCreateDialog hides it before every other dialog; the exception is logged and ignored.
		synchronized (this) {
			try {
				dismissDialog(DIALOG_PROGRESS);
			} catch (Exception e) {
				LOG.error("hideProgressDialog error");
			}
		}
	}
	
	/**
	 * Takes the path photoPicker reports and opens it in the preview.
	 */
	public void onCameraResult() {
        selectedFilePath = photoPicker.getFileName();
        showPreview(selectedFilePath);
    }
	
	/**
	 * Called from onCreate before any task starts, since tasks and result handlers post to
	 * uiHandler.
	 */
	public void initHandler(){
        uiHandler = new UploadHandler(this);
    }
	

}
