/*
 * Builds a debug settings screen: a list of DebugItem rows whose taps are routed back through
 * onItemClick by the row's action id. Those taps switch server and route environments, toggle
 * stored flags, copy IDs and crash logs to the clipboard, or open test pages. initItems must run
 * before initRecyclerView, because the adapter copies the list it is given. Both lists still hold
 * the same DebugItem objects, so handlers edit an item's title, subtitle or checked field and then
 * ask the adapter to rebind. Choices are saved through DebugPreferences or AppPrefs and pushed to
 * ServerConfig, NetConfig, GlobalConfig or RouterFacade, and all dialogs go through one shared
 * DialogBuilder.
 */
package com.syronix.appfactory.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.homework.activity.base.CompatTitleActivity;
import com.baidu.homework.common.net.core.NetConfig;
import com.baidu.homework.common.utils.FileUtils;
import com.baidu.homework.common.utils.ProcessUtils;
import com.syronix.appfactory.R;
import com.syronix.appfactory.activity.web.ZybWebActivity;
import com.syronix.appfactory.base.BaseApplication;
import com.syronix.appfactory.base.ServerConfig;
import com.syronix.appfactory.common.AppPrefs;
import com.syronix.appfactory.common.login.LoginManager;
import com.syronix.appfactory.common.voice.GlobalConfig;
import com.syronix.appfactory.receiver.PushSender;
import com.baidu.homework.common.ui.dialog.DialogBuilder;
import com.syronix.design.dialog.template.listener.OnItemClickListener;
import com.syronix.design.menu.model.MenuItem;
import com.syronix.appfactory.common.utils.ToastHelper;
import com.syronix.router.RouterFacade;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DebugActivity extends CompatTitleActivity implements DebugAdapter.ItemClickListener{

    private RecyclerView recyclerView;
    private List<DebugItem> items;
    private DebugAdapter adapter;
    private DebugPreferences prefs;
    /**
     * Kept apart from the list so applyRouterUrl can update the small-traffic switch row when a
     * route URL turns it on or off.
     */
    private DebugItem tipsItem;
    /**
     * One DialogBuilder serves every input, list and crash dialog, and every dismiss call goes
     * through this same instance.
     */
    private DialogBuilder dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        getTitleBar().getRightButton().setVisibility(View.GONE);
        // The title shows the app name followed by version name, version code and channel, for
        // example name(1.2.0:120@store).
        setTitleText(getString(R.string.app_name) + "(" + BaseApplication.getVersionName()
                + ":" + BaseApplication.getVersionCode() + "@" + BaseApplication.getChannel() + ")");

        // prefs must exist before initItems, which reads the stored switch states from it.
        prefs = new DebugPreferences(this);
        initItems();
        initRecyclerView();

        // The dialog builder is only used from click handlers, so creating it after the list is
        // set up is enough.
        dialog = new DialogBuilder();
    }

    @Override
    public void onItemClick(DebugItemHolder holder, int position) {
        // The activity's list and the adapter's copy hold the same items in the same order, and
        // neither is changed after setup, so the position indexes both.
        final DebugItem item = items.get(position);
        // Dispatches on the action id in type; section header rows have type 0 and no case here,
        // so tapping them does nothing.
        switch (item.type) {
            case DebugItem.ITEM_SWITCH_ENV:
                final List<MenuEntry> entries = new ArrayList<>();
                // Menu entries carry the enum constant names, so the chosen text can be turned
                // back into a constant with valueOf.
                for (int i = 0; i < ServerConfig.ServerEnvironment.values().length; i++) {
                    MenuEntry entry = new MenuEntry();
                    entry.setText(ServerConfig.ServerEnvironment.values()[i].name());
                    entries.add(entry);
                }
                showMenuDialog(this, entries, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int index) {
                        ServerConfig.setEnvironment(ServerConfig.ServerEnvironment.valueOf(entries.get(index).getText()));
                        // Saves the chosen name under "env" in AppPrefs; the row then shows the
                        // name as its title and that environment's URL as its subtitle.
                        AppPrefs.getInstance().putString("env", entries.get(index).getText());
                        item.title = entries.get(index).getText();
                        item.subtitle = ServerConfig.getEnvironment().url;
                        // Only this row changed, so only this row is rebound.
                        adapter.notifyItemChanged(position);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case DebugItem.ITEM_SWITCH_SERVER:
                showInputDialog("手动输入测试环境", "", item.subtitle, new InputCallback() {
                    @Override
                    public void onInput(EditText editText) {
                        if (!TextUtils.isEmpty(editText.getText())) {
                            // A non-empty entry is written into the url field of the TEMP
                            // constant, which is then made current, so every later reader of TEMP
                            // sees this URL; both the name and the URL are saved.
                            ServerConfig.ServerEnvironment environment = ServerConfig.ServerEnvironment.TEMP;
                            environment.url = editText.getText().toString();
                            ServerConfig.setEnvironment(environment);
                            AppPrefs.getInstance().putString("env", environment.name());
                            AppPrefs.getInstance().putString("env_url", environment.url);
                            item.subtitle = ServerConfig.getBaseUrl();
                            adapter.notifyItemChanged(position);
                        }
                    }
                });
                break;
            case DebugItem.ITEM_COPY_CUID:
                // Puts the cuid on the clipboard under the label cuid and confirms with a toast;
                // the UID case below does the same with the login manager's uid as text.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("cuid", BaseApplication.getCuid()));
                ToastHelper.showToast("cuid已经复制到粘贴板了！");
                break;
            case DebugItem.ITEM_COPY_UID:
                ClipboardManager cm1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm1.setPrimaryClip(ClipData.newPlainText("uid", String.valueOf(LoginManager.getInstance().getUid())));
                ToastHelper.showToast("uid已经复制到粘贴板了！");
                break;
            case DebugItem.ITEM_UPDATE_HTTPS:
                // Flips use_https, which defaults to true: with no saved value a tap stores false
                // and clears the checkbox; refresh rebinds every row.
                prefs.put("use_https", !prefs.getBoolean("use_https", true));
                item.checked = prefs.getBoolean("use_https", true);
                adapter.refresh();
                break;

            case DebugItem.ITEM_WEBVIEW_TEST:
                // Prefills the URL last saved under web_url, or a default test address, and saves
                // the entered text before opening it in the web container, so the next visit shows
                // it again.
                showInputDialog("输入您的url", "", prefs.getString("web_url",
                        "https://docker.example/static/kid-fe-test/"), new InputCallback() {
                    @Override
                    public void onInput(EditText editText) {
                        prefs.put("web_url", editText.getText().toString());
                        startActivity(ZybWebActivity.createIntent(DebugActivity.this,
                                editText.getText().toString()));
                    }
                });
                break;
            case DebugItem.ITEM_PUSH_TEST:
                showInputDialog("请输入跳转URL", "", "", new InputCallback() {
                    @Override
                    public void onInput(EditText editText) {
                        String url = editText.getText().toString();
                        try {
                            // JSONObject.put can throw JSONException; any failure here is only
                            // printed, and no notification appears.
                            PushSender.showNotification(DebugActivity.this, "测试", "Just a test!",
                                    new JSONObject().put("url", url), "", "test_url");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case DebugItem.ITEM_ACTION_TEST:
                startActivity(ZybWebActivity.createIntent(DebugActivity.this,
                        "https://www.app.example/action.html"));
                break;
            case DebugItem.ITEM_OPEN_X5:
                // The x5 flag defaults to true, while the row shows the opposite, "force system
                // kernel": from an unset flag a tap stores false and checks the box.
                boolean enable = prefs.getBoolean("x5", true);
                enable = !enable;
                prefs.put("x5", enable);
                item.checked = !enable ? true : false;
                adapter.refresh();
                break;
            case DebugItem.ITEM_SWITCH_ROUTE_ENV:
                final List<MenuEntry> entries2 = new ArrayList<>();
                for (int i = 0; i < ServerConfig.RouteSource.values().length; i++) {
                    MenuEntry entry = new MenuEntry();
                    entry.setText(ServerConfig.RouteSource.values()[i].name());
                    entries2.add(entry);
                }

                showMenuDialog(this, entries2, new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Sets the chosen route source, stores its name under router_url and
                        // passes its URL to applyRouterUrl, which may also change the tips row;
                        // that second row is why the whole list is refreshed.
                        ServerConfig.RouteSource source = ServerConfig.RouteSource.valueOf(entries2.get(position).getText());
                        ServerConfig.setRouteSource(source);
                        prefs.put("router_url", source.name());

                        item.title = source.name();
                        item.subtitle = source.url;

                        applyRouterUrl(item.subtitle);
                        adapter.refresh();
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case DebugItem.ITEM_SET_ROUTER_URL:
                showInputDialog("手动输入路由环境", "", item.subtitle, new InputCallback() {
                    @Override
                    public void onInput(EditText editText) {
                        if (!TextUtils.isEmpty(editText.getText())) {
                            // A non-empty entry is written into the url field of the EDID
                            // constant, applied, made current, and saved both as the source name
                            // and as the value under edit_router_value.
                            ServerConfig.RouteSource source = ServerConfig.RouteSource.EDID;
                            source.url = editText.getText().toString();

                            applyRouterUrl(source.url);
                            ServerConfig.setRouteSource(source);
                            item.subtitle = source.url;
                            prefs.put("router_url", source.name());
                            prefs.put("edit_router_value", source.url);
                            adapter.refresh();
                        }
                    }
                });
                break;
            case DebugItem.ITEM_TIP_ENABLE:
                // 是否开启小流量测试
                prefs.put("tips", !prefs.getBoolean("tips", false));
                // The new tips state is also pushed to NetConfig, so network requests follow it
                // right away.
                item.checked = prefs.getBoolean("tips", false);
                NetConfig.setTipsEnabled(item.checked);
                adapter.refresh();
                break;
            case DebugItem.ITEM_CRASH_SEARCH:
                showCrashLog();
                break;
            case DebugItem.ITEM_SPEECH_TEST_CHANGED:
                // Flips the speech test flag held in GlobalConfig; unlike the other switches, it
                // is not written to prefs here.
                if (GlobalConfig.debugEnabled) {
                    GlobalConfig.debugEnabled = false;
                    item.checked = false;
                } else {
                    GlobalConfig.debugEnabled = true;
                    item.checked = true;
                }
                adapter.refresh();
                break;
        }
    }

    /** 初始化数据 */
    private void initItems() {
        // Rows are added in display order; single-argument items are section headers with type 0,
        // and every other row carries an action id handled in onItemClick.
        items = new ArrayList<>();

        items.add(new DebugItem("环境设置"));
        items.add(new DebugItem(ServerConfig.getEnvironment().name(), "", DebugItem.ITEM_SWITCH_ENV));
        items.add(new DebugItem("手动输入测试环境", ServerConfig.getBaseUrl(), DebugItem.ITEM_SWITCH_SERVER));
        items.add(new DebugItem("CUID(点击复制到粘贴板)", BaseApplication.getCuid(), DebugItem.ITEM_COPY_CUID));
        items.add(new DebugItem("UID(点击复制到粘贴板)", String.valueOf(LoginManager.getInstance().getUid()), DebugItem.ITEM_COPY_UID));

        items.add(new DebugItem("路由地址切换"));
        items.add(new DebugItem(ServerConfig.getRouteSource().name(), "", DebugItem.ITEM_SWITCH_ROUTE_ENV));
        items.add(new DebugItem("手动输入路由环境", ServerConfig.getRouteSource().url, DebugItem.ITEM_SET_ROUTER_URL));

        items.add(new DebugItem("开关设置"));
        // Switch rows read their start state from the same pref keys and defaults that onItemClick
        // toggles, so each checkbox matches the stored value.
        items.add(new DebugItem("是否启用HTTPS", "启用HTTPS", true, DebugItem.ITEM_UPDATE_HTTPS, prefs.getBoolean("use_https", true)));
        items.add(tipsItem = new DebugItem("是否开启小流量测试", "启用小流量", true, DebugItem.ITEM_TIP_ENABLE, prefs.getBoolean("tips", false)));
        // Checked means x5 is off, hence the negated x5 flag.
        items.add(new DebugItem("强制使用系统内核", "取消x5内核,使用系统chrome内核", true, DebugItem.ITEM_OPEN_X5, !prefs.getBoolean("x5",
                true)));
        items.add(new DebugItem("PUSH测试", "", DebugItem.ITEM_PUSH_TEST));
        items.add(new DebugItem("扫一扫", "", DebugItem.ITEM_SCAN_TEST));
        items.add(new DebugItem("WebView", "打开hybrid容器", DebugItem.ITEM_WEBVIEW_TEST));
        items.add(new DebugItem("Action Test", "action测试页", DebugItem.ITEM_ACTION_TEST));
        items.add(new DebugItem("Search Crash", "查看crash信息", DebugItem.ITEM_CRASH_SEARCH));
        items.add(new DebugItem("是否使用语音评测测试环境", "启用测试环境", true, DebugItem.ITEM_SPEECH_TEST_CHANGED,
                GlobalConfig.debugEnabled));
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.debug_list_view);
        adapter = new DebugAdapter(this);
        // The adapter copies the list's references, so later edits to an item's fields show up
        // after a rebind.
        adapter.setItems(items);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    /**
     * Adapts a text label to the MenuItem interface used by the list dialog; viewType is never set
     * and stays 0, and getChildren returns null, so entries have no sub-items.
     */
    class MenuEntry implements MenuItem {

        private int viewType;
        private String text;
        private boolean checked;

        public boolean isChecked() {
            return checked;
        }

        public int getViewType() {
            return viewType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public int getType() {
            return getViewType();
        }

        @Override
        public String getTitle() {
            return getText();
        }

        @Override
        public boolean isSelected() {
            return isChecked();
        }

        @Override
        public void setSelected(boolean checked) {
            this.checked = checked;
        }

        @Override
        public List<? extends MenuItem> getChildren() {
            return null;
        }
    }

    /**
     * Receives the dialog's EditText when the confirm button is pressed; each caller reads and
     * checks the text itself.
     */
    interface InputCallback {
        void onInput(EditText editText);
    }

    /**
     * Inflates the debug dialog layout, fills in title, hint and starting text, and shows it as a
     * custom view: button2 runs the callback and then closes the dialog, while button1 only closes
     * it.
     */
    private void showInputDialog(String title, String hint, String content, final InputCallback callback) {
        View view = View.inflate(this, R.layout.debug_common_dialog, null);
        final EditText editText = (EditText) view.findViewById(R.id.iknow_alert_dialog_content_message);
        TextView textView = (TextView) view.findViewById(R.id.iknow_alert_dialog_title_text);
        editText.setHint(hint);
        editText.setText(content);
        textView.setText(title);
        view.findViewById(R.id.iknow_alert_dialog_button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onInput(editText);
                dialog.dismissViewDialog();
            }
        });
        view.findViewById(R.id.iknow_alert_dialog_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissViewDialog();
            }
        });
        dialog.viewDialog(this)
                .setCustomView(view).show();
    }

    public void showCrashLog() {
        // The log name depends on the process: in the main process, whose name equals the package
        // name, it is homework_app_factory_crash_main.log; in another process with pid 4321 it is
        // homework_app_factory_crash_4321.log, both in external storage.
        String currentProcessName = ProcessUtils.getCurrentProcessName(BaseApplication.getInstance());
        boolean isOnCorrectProcess = BaseApplication.getInstance().getPackageName().equals(currentProcessName);
        final File file = new File(Environment.getExternalStorageDirectory(), "homework_app_factory_crash_"
                + (isOnCorrectProcess ? "main" : android.os.Process.myPid()) + ".log");
        if (file.exists()) {
            // The file bytes are decoded with the platform default charset; the text is copied to
            // the clipboard at once and then shown in a dialog whose right button copies it again.
            String content = new String(FileUtils.readFile(file));
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
            DialogBuilder.showToast("copy success!");
            dialog.showDialog(this, "cancel", "copy to Clipboard", new com.baidu.homework.common.ui.dialog.DialogBuilder
                    .ButtonClickListener() {
                @Override
                public void OnLeftButtonClick() {
                    dialog.dismissDialog();
                }

                @Override
                public void OnRightButtonClick() {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
                    DialogBuilder.showToast("copy success!");
                    dialog.dismissDialog();
                }
            }, content);
        } else {
            // With no log file for this process, only a toast is shown.
            DialogBuilder.showToast("There are no crash log!");
        }
    }

    /**
     * Shows the list dialog with a cancel entry; a tap runs the caller's listener first and then
     * closes the dialog.
     */
    private void showMenuDialog(Activity activity, List<? extends MenuItem> list, final OnItemClickListener listener) {
        dialog.listDialog(activity)
                .setCancelText("取消")
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(final View view, final int position) {
                        try {
                            if (listener != null) {
                                listener.onItemClick(view, position);
                            }
                            dialog.dismissListDialog();
                        } catch (IllegalArgumentException e) {
                            ToastHelper.showToast("没有对应的环境配置");
                        }
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismissListDialog();
                    }
                })
                .setItems(list)
                .show();
    }

    /**
     * Null or empty URLs are ignored. Otherwise tips are turned on exactly when the URL ends with
     * __tips__=1, the tips row and NetConfig follow, and RouterFacade gets the new URL; callers
     * must refresh the adapter so the tips row redraws.
     */
    private void applyRouterUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // 设置小流量
            prefs.put("tips", url.endsWith("__tips__=1"));
            tipsItem.checked = prefs.getBoolean("tips", false);
            NetConfig.setTipsEnabled(tipsItem.checked);
            RouterFacade.getInstance().updateSyncUrl(url);
        }
    }
}
