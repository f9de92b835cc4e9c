/*
 * Builds an invite screen from data the server returns: an invite code, a QR code for the share
 * link, a list of tip lines, and a share image sent as a Base64 string. getShare fetches the data
 * and fills share_img_base64. The share button first makes sure storage permissions are granted,
 * then opens a dialog that sends the image to a WeChat chat or to Moments. Each send decodes the
 * Base64 into TCM/one.jpg on external storage, reads that file back at reduced size, and sends it
 * with a 100x178 thumbnail. The QR subscription is disposed in onDestroyView.
 */
package com.pellanex.paimai.view.fragment.mine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.checker.StandardChecker;
import com.pellanex.paimai.R;
import com.pellanex.paimai.bean.Response;
import com.pellanex.paimai.bean.ShareBean;
import com.pellanex.paimai.toolkit.http.Callback;
import com.pellanex.paimai.utils.Api;
import com.pellanex.paimai.utils.JsonUtils;
import com.pellanex.paimai.utils.QrCodeUtils;
import com.pellanex.paimai.utils.Res;
import com.pellanex.paimai.utils.T;
import com.pellanex.paimai.view.InviteAdapter;
import com.pellanex.paimai.view.base.BaseFragment;
import com.pellanex.paimai.widgets.InviteDialog;
import com.pellanex.paimai.widgets.LkAlertDIalog;
import com.pellanex.paimai.widgets.MyListView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class InviteFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created and registered in initView. Read by the background share threads when they send a
     * request.
     */
    private IWXAPI wxApi;
    private InviteDialog dialog = null;
    /**
     * Built from scratch in each successful getShare response. initListview reads it only after
     * that assignment.
     */
    private List<String> mList;
    private ImageView imageView;
    private InviteAdapter mAdapter;
    private LinearLayout ll_invite_main;
    private TextView tv_invitecode;
    private Button btn_invite_share;
    /**
     * Null until getShare succeeds. The long-press handler and both share methods decode it. Any
     * exception they hit is caught and printed.
     */
    private String share_img_base64;
    /**
     * Holds the QR-code generation subscription, so it can be disposed when the view is destroyed.
     */
    private Disposable disposable;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_invite,container, false);
        // 第一步：实例化API
        wxApi = WXAPIFactory.createWXAPI(mContext,"WECHAT_APP_ID_PLACEHOLDER", true);
        // 第二步：将APPID注册到微信
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
         ll_invite_main = (LinearLayout) view.findViewById(R.id.ll_invite_main);
         tv_invitecode = view.findViewById(R.id.tv_invitecode);
         btn_invite_share = view.findViewById(R.id.btn_invite_share);
         btn_invite_share.setOnClickListener(this);
        imageView  = (ImageView) view.findViewById(R.id.img_shouw);
        // A long press writes the current share image to TCM/one.jpg. The toast appears before the
        // write, whether or not the write succeeds.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                T.showShort("截屏成功");

                try {
                    decoderBase64File(share_img_base64);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the long press unconsumed, so the view's default
                // long-click handling can still run.
                return false;
            }
        });
        return view;
    }

    @Override
    protected void initData() {
        getShare();

    }

    /**
     * Renders the QR code for url as a square bitmap 167dp on a side. The work runs on an io
     * thread, and the result is delivered on the main thread.
     */
    private void updateUI(String url) {
        disposable = Single.fromCallable(() -> {
                    final Bitmap bitmap = QrCodeUtils.createQRImage(url, Res.dp2px(167), Res.dp2px(167));
                    // A null bitmap becomes an error, so the error branch shows the failure toast
                    // instead of setting an empty image.
                    if (bitmap == null) {
                        throw new Exception("生成失败");
                    }
                    return bitmap;
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // The bitmap is set only if isFinishing() is false, which keeps a late result
                    // from touching a screen that is closing.
                    if (!isFinishing()) {
                        imageView.setImageBitmap(bitmap);
                    }
                }, (e) -> T.showShort("二维码生成失败！"));


    }




    /**
     * Looks up the list in the activity's view hierarchy, not in this fragment's view. If mList is
     * empty, no adapter is set and the list keeps whatever it showed before.
     */
    public void initListview(){
        MyListView mListView = (MyListView) getActivity().findViewById(R.id.list_invite_tip);
        if (!mList.isEmpty()) {
            mAdapter = new InviteAdapter(getActivity(), mList);
            mListView.setAdapter(mAdapter);
        }
    }
    /**
     * Fetches the invite data. Each callback returns early when isFinishing() is true. Otherwise
     * onStart shows the progress dialog and both onSuccess and onFailure hide it.
     */
    public void getShare() {
        Api.getShare(mContext, new Callback() {
            @Override
            public void onStart() {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(true);
            }

            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                // The anonymous TypeToken subclass keeps the full generic type Response<ShareBean>
                // at runtime, which Gson needs to fill data as a ShareBean.
                Type type  = new TypeToken<Response<ShareBean>>(){}.getType();
                Response<ShareBean> mRes= JsonUtils.parseJson(response, type);
                // When data is null, the progress dialog is still hidden, but the invite code, QR
                // code and list are left unchanged.
                if (mRes.data != null) {
                    String shareUrl = mRes.data.getShare_url();
                    share_img_base64 = mRes.data.getShare_img_base64();


                    tv_invitecode.setText(mRes.data.getInvite_code());
                    // The QR code is generated asynchronously, so the tip list below is filled
                    // before the QR image appears.
                    updateUI(shareUrl);
                    mList = new ArrayList<>();
                    for (int i = 0; i < mRes.data.getContents().size(); i++) {
                        mList.add(mRes.data.getContents().get(i));
                    }
                    initListview();
                }
            }

            @Override
            public void onFailure(int code, String message, String response) {
                if (isFinishing()) {
                    return;
                }
                showProgressDialog(false);
                T.showShortIfEmpty(message, "获取数据失败");

            }
        });
    }
    /**
     * Runs on a new thread because decoding, the file write, bitmap decoding and PNG compression
     * all block. It sends to a single chat (WXSceneSession). Its body matches shareWechatQuan
     * except for the scene.
     */
    public void shareWechat(){

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 微信第一步：初始化WXImageObject对象
                    decoderBase64File(share_img_base64);
                    // Reads back the file that was just written, downsampled so neither side stays
                    // far above 1000 pixels.
                    Bitmap bmp = readBitmapFromFileDescriptor(Environment.getExternalStorageDirectory().getPath()+"/TCM/one.jpg", 1000, 1000);

                    WXImageObject imgObj = new WXImageObject(bmp);

                    // 微信第二步：初始化WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    // 设置缩略图
                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 178, true);
                    bmp.recycle();
                    msg.thumbData = Bitmap2Bytes(thumb);

                    // 微信第三步：构造Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds labels this request.
                    req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用来唯一标识一个请求
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;         //  好友

                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Same steps as shareWechat, but the request targets WXSceneTimeline (Moments) instead of a
     * single chat.
     */
    public void shareWechatQuan(){

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // 微信第一步：初始化WXImageObject对象
                    decoderBase64File(share_img_base64);
                    Bitmap bmp = readBitmapFromFileDescriptor(Environment.getExternalStorageDirectory().getPath()+"/TCM/one.jpg", 1000, 1000);

                    WXImageObject imgObj = new WXImageObject(bmp);

                    // 微信第二步：初始化WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    // 设置缩略图
                    Bitmap thumb = Bitmap.createScaledBitmap(bmp, 100, 178, true);
                    bmp.recycle();
                    msg.thumbData = Bitmap2Bytes(thumb);

                    // 微信第三步：构造Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = String.valueOf(System.currentTimeMillis()); // transaction字段用来唯一标识一个请求
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;            //  朋友圈

                    wxApi.sendReq(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 从指定路径创建一个bitmap,先获取图片的宽和高
     * @param filePath 图像的绝对路径.
     * @param destWidth 图像显示的期望宽度(以像素为单位)
     * @param destHeight 图像显示的期望高度(以像素为单位)
     * @return 调整大小后的位图
     */
    public static Bitmap readBitmapFromFileDescriptor(String filePath, int destWidth, int destHeight) {
        // Decodes in two passes. The first pass reads only the image size. The second decodes the
        // pixels with a sample size taken from the shorter side's ratio. Any exception makes the
        // method return null.
        try {
            FileInputStream fd = new FileInputStream(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            //只解码图片的大小，而不去把整个图片加载到内存上（意思就为我们只获得这个bitmap对象的宽和高的大小)
            options.inJustDecodeBounds = true;
            //这里的fd为FileInputStream得到的文件流
            BitmapFactory.decodeFileDescriptor(fd.getFD(), null, options);
            float srcWidth = options.outWidth;
            float srcHeight = options.outHeight;
            int inSampleSize = 1;
            // Example: for a 3000x2000 image and a 1000x1000 target, the width is larger, so
            // inSampleSize = round(2000/1000) = 2 and the result is 1500x1000. For 1400x1200,
            // round(1.2) = 1, so the image is not reduced.
            if (srcHeight > destHeight || srcWidth > destWidth) {
                if (srcWidth > srcHeight) {
                    // For a very wide image such as 3000x400, round(400/1000) gives 0.
                    // BitmapFactory treats any inSampleSize of 1 or less as 1.
                    inSampleSize = Math.round(srcHeight / destHeight);
                } else {
                    inSampleSize = Math.round(srcWidth / destWidth);
                }
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            //真正去获得压缩后的bitmap对象
            return BitmapFactory.decodeFileDescriptor(fd.getFD(), null, options);
        } catch (Exception e) {
            return null;
        }
    }
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored for this format.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
    //将Base64编码转换为图片保存
    public static void decoderBase64File(String base64Code) throws Exception{
        // Writes the image into a TCM folder under the external storage root and creates the
        // folder if it is missing. Each call replaces one.jpg, because FileOutputStream truncates
        // an existing file. Exceptions go to the caller.
        String filePath =  Environment.getExternalStorageDirectory().getPath()+"/TCM" + "/";
        File file = new File(filePath);
        if  (!file .exists()  && !file .isDirectory()) {
            file.mkdirs();
        }
        String FileName  = "one"+".jpg";
        File files = new File(filePath, FileName);
        // createNewFile returns false when the file already exists. The write below still proceeds
        // and overwrites it.
        files.createNewFile();

        // The decoded bytes are written as-is, so the file holds whatever image format the server
        // encoded, despite the .jpg name.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);

        FileOutputStream out = new FileOutputStream(files);
        out.write(buffer);
        out.close();
    }







    @Override
    public void onClick(View v) {
        // On the share button, checks both storage permissions. If either is missing, they are
        // requested through AndPermission with a custom rationale dialog, and the share dialog
        // opens only when they are granted. If both are already held, the share dialog opens at
        // once. In both paths the "no" button shares to Moments and the "yes" button shares to a
        // chat.
        switch (v.getId()) {

            case R.id.btn_invite_share:

                final StandardChecker checker = new StandardChecker();
                boolean isCheck = checker.hasPermission(mContext,"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
                if(!isCheck){
                    Rationale rationale = new Rationale() {
                        @Override
                        public void showRationale(final Context context, List<String> permissions, final RequestExecutor executor) {
                            // Permission.transformText turns the raw permission strings into
                            // readable names. These are joined one per line into the rationale
                            // message.
                            List<String> permissionNames = Permission.transformText(context, permissions);
                            String message = context.getString(R.string.gallery_permissions_rationale, TextUtils.join("\n", permissionNames));
                            final LkAlertDIalog callDIalog = new LkAlertDIalog(context);
                            callDIalog.setCancelListener(new LkAlertDIalog.CancelListener() {
                                @Override
                                public void cancel() {
                                    callDIalog.dismiss();
                                    // Cancel drops the pending request. Confirm calls
                                    // executor.execute() to continue it.
                                    executor.cancel();
                                }
                            });
                            callDIalog.setConfirmListener(new LkAlertDIalog.ConfirmListener() {
                                @Override
                                public void confirm() {
                                    callDIalog.dismiss();
                                    executor.execute();
                                }
                            });
                            LkAlertDIalog alertDIalog = callDIalog.setContentText(message);
                            //设置其他属性
                            alertDIalog.setCanceledOnTouchOutside(false);
                            callDIalog.show();
                        }
                    };
                    AndPermission.with(mContext)
                            .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE") // 多个权限使用数组。
                            .rationale(rationale) // 自定义rationale对话框。
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    T.showShort(R.string.gallery_camera_permission_denied);
                                }
                            }).onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {

                            // The qualified InviteFragment.this.dialog assigns the fragment's
                            // field from inside the anonymous Action, replacing any earlier dialog
                            // reference.
                            InviteFragment.this.dialog = new InviteDialog(mContext);
                            dialog.setNoOnclickListener(new InviteDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    //点击取消时执行的操作
                                    shareWechatQuan();
                                }
                            });
                            dialog.setYesOnclickListener(new InviteDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    //点击确定按钮的操作
                                    shareWechat();

                                }
                            });
                            dialog.show();

                        }
                    }).start();

                }else{


                    // Same dialog setup as in the granted callback above, used when the
                    // permissions are already held.
                    dialog = new InviteDialog(mContext);
                    dialog.setNoOnclickListener(new InviteDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            //点击取消时执行的操作
                            shareWechatQuan();
                        }
                    });
                    dialog.setYesOnclickListener(new InviteDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick() {
                            //点击确定按钮的操作
                            shareWechat();

                        }
                    });
                    dialog.show();

                }

                break;

        }
    }
    //普通截屏方法
public void capture(){
    // Snapshots the whole window through the decor view's drawing cache and writes it as
    // screenshot.png at the external storage root. Write errors are ignored without any toast.
    View dView = getActivity().getWindow().getDecorView();
    dView.setDrawingCacheEnabled(true);
    dView.buildDrawingCache();
    // createBitmap copies the cached image, so the saved bitmap does not depend on the drawing
    // cache afterwards.
    Bitmap b = Bitmap.createBitmap(dView.getDrawingCache());
    if (b != null) {
        try {
            String str = Environment.getExternalStorageDirectory().getPath()+ File.separator + "screenshot.png";
            File file = new File(str);
            FileOutputStream fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            T.showShort("截屏");
        } catch (Exception e) {
        }
    }
}
    @Override
    public void onDestroyView() {
        // Disposing before super.onDestroyView() stops a pending QR result from reaching imageView
        // once the view is gone. The field is set to null so a later destroy skips it.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroyView();
    }

}
