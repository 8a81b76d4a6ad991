/*
 * Sends pictures straight to WeChat's share screen through an explicit Intent carrying file Uris.
 * The Intent is built first. Only if the platform resolves it is the VM policy replaced and the
 * activity started; otherwise a toast is shown and nothing is started.
 */
package com.bratefen.electrotherapy.tool;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;

import com.bratefen.electrotherapy.util.PublicMethodTool;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares pictures through WeChat's own share screen, by Intent, without WeChat's SDK.
 */
public class WechatShareUtil
{
    public static void sharePicToWechatNoSDK(Context context, ArrayList<String> picPaths)
    {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        intent.setType("image/*");
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : picPaths)
        {
            uris.add(Uri.fromFile(new File(path)));
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // resolveActivity returns null when no activity matches the named component with this
        // action and type, which is the case when the share screen is not installed.
        if (context.getPackageManager().resolveActivity(intent, 0) == null)
        {
            PublicMethodTool.showCustomMsg("您还没有安装微信", context);
            return;
        }
        // file:// paths are handed to WeChat as they are.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // The empty VM policy set just above replaces the policy for the whole process and stays
        // in force after this call.
        context.startActivity(intent);
    }
}
