// Replacement of the maker's misp framework (not served by any registry): written from its callers.
package cn.weltavex.misp.ui.info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weltavex.common.util.validate.ValidatorUtil;
import cn.weltavex.misp.R;
import cn.weltavex.misp.service.MemoryCache;
import cn.weltavex.misp.ui.common.upload.UploadUtil;
import cn.weltavex.misp.ui.list.MispListActivity;
import cn.weltavex.misp.ui.model.CommonItemMeta;
import cn.weltavex.misp.ui.util.LoadImageUtil;
import cn.weltavex.misp.webservice.MispBaseRest;
import cn.weltavex.misp.webservice.json.MispBaseReqJson;
import cn.weltavex.misp.webservice.json.MispBaseRspJson;

/**
 * 信息列表界面：行为 CommonItemMeta（见其 type），可选取图片并上传到服务器
 */
public abstract class MispInfoListActivity extends MispListActivity<CommonItemMeta> {

	/**
	 * 图片选取完成后交给 onActivityResult 的请求码，extra "path" 为服务器保存的文件名，"title" 为图片行的标题
	 */
	public static final int REQUEST_IMAGE = 7;
	private static final int REQUEST_CAMERA = 5;
	private static final int REQUEST_PICK = 6;

	private int picWidth;
	private int picHeight;
	private String imgTitle;
	private Uri cameraUri;

	@Override
	public void loadSendList() {
	}

	@Override
	public List<CommonItemMeta> loadListRecv(Object obj) {
		return getDataList();
	}

	@Override
	public View getListItemView(View view, CommonItemMeta item) {
		return view;
	}

	@Override
	protected boolean isItemEnabled(CommonItemMeta item) {
		return item.getType() == 3 || item.getType() == 4 || item.getType() == 9;
	}

	@Override
	protected View getItemView(CommonItemMeta item, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view;
		switch (item.getType()) {
		case 4:
			view = inflater.inflate(R.layout.misp_list_item_imgtype, parent, false);
			((TextView) view.findViewById(R.id.misp_list_item_title_text)).setText(item.getTitle());
			showImage((ImageView) view.findViewById(R.id.misp_icon_img), item.getImageUrl());
			break;
		case 9:
			view = inflater.inflate(R.layout.misp_list_item_imgbg, parent, false);
			((TextView) view.findViewById(R.id.item_imgbg_title)).setText(item.getTitle());
			showImage((ImageView) view.findViewById(R.id.item_imgbg_src), item.getImageUrl());
			break;
		case 5:
			view = inflater.inflate(R.layout.misp_list_item_divider, parent, false);
			break;
		case 8:
			view = inflater.inflate(R.layout.misp_list_item_titletype, parent, false);
			((TextView) view.findViewById(R.id.misp_list_item_title_text)).setText(item.getTitle());
			break;
		default:
			view = inflater.inflate(R.layout.misp_list_item_texttype, parent, false);
			((TextView) view.findViewById(R.id.misp_list_item_title_text)).setText(item.getTitle());
			Object content = item.getContent();
			((TextView) view.findViewById(R.id.misp_list_item_content_text)).setText(content == null ? ""
					: String.valueOf(content));
			view.findViewById(R.id.misp_icon_img_view).setVisibility(item.getType() == 3 ? View.VISIBLE : View.INVISIBLE);
			break;
		}
		return view;
	}

	private void showImage(ImageView view, String url) {
		if (!ValidatorUtil.isEmpty(url)) {
			LoadImageUtil.getInstance().loadImage(view, url);
		}
	}

	public void setPicWidth(int picWidth) {
		this.picWidth = picWidth;
	}

	public void setPicHeight(int picHeight) {
		this.picHeight = picHeight;
	}

	/**
	 * 选择拍照或从相册选取图片；缩放、上传后以请求码 7 调用 onActivityResult
	 */
	public void showImgDialog(String title) {
		imgTitle = title;
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(title);
		dialog.setContentView(R.layout.misp_select_pic_layout);
		dialog.findViewById(R.id.gl_choose_phone).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DISPLAY_NAME, "misp_" + System.currentTimeMillis() + ".jpg");
				values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
				cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent, REQUEST_CAMERA);
			}
		});
		dialog.findViewById(R.id.gl_choose_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_PICK);
			}
		});
		dialog.findViewById(R.id.gl_choose_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA && cameraUri != null) {
			uploadImage(cameraUri, imgTitle);
		} else if (requestCode == REQUEST_PICK && data != null && data.getData() != null) {
			uploadImage(data.getData(), imgTitle);
		}
	}

	/**
	 * 在后台线程读取、缩放并保存为 JPEG，上传到服务器，然后在主线程以请求码 7 交回结果
	 */
	private void uploadImage(final Uri uri, final String title) {
		waitDailog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				MispBaseRspJson rsp;
				try {
					File file = saveScaled(uri);
					rsp = UploadUtil.getInstance().upload(file.getAbsolutePath(), "upload", MemoryCache.getUploadUrl(),
							null);
					file.delete();
				} catch (Exception e) {
					rsp = new MispBaseRspJson();
					rsp.setErrorCode(-1);
					rsp.setMessage("图片读取失败");
				}
				final MispBaseRspJson result = rsp;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						waitDailog.dismiss();
						if (result.isSuccess()) {
							Intent intent = new Intent();
							intent.putExtra("path", result.GetReqCommonField(String.class));
							intent.putExtra("title", title);
							onActivityResult(REQUEST_IMAGE, RESULT_OK, intent);
						} else {
							showMessage(result.getMessage());
						}
					}
				});
			}
		}, "misp-image-upload").start();
	}

	private File saveScaled(Uri uri) throws Exception {
		InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
				: getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		if (bitmap == null) {
			throw new IllegalArgumentException("not an image: " + uri);
		}
		if (picWidth > 0 && picHeight > 0) {
			bitmap = Bitmap.createScaledBitmap(bitmap, picWidth, picHeight, true);
		}
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File file = new File(dir, "misp_img_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/**
	 * 删除已上传到服务器的图片
	 */
	public void deleteImg(String name) {
		if (!ValidatorUtil.isEmpty(name)) {
			MispBaseReqJson req = new MispBaseReqJson();
			req.setObj(name);
			new MispBaseRest("customer", null).post("deleteFile", req);
		}
	}
}
