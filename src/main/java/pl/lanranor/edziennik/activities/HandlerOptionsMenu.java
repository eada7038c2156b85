package pl.lanranor.edziennik.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import pl.lanranor.edziennik.BitmapFactory;
import pl.lanranor.edziennik.EDziennikDataDownloader;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Account;

/**
 * Pomocnicza klasa obsługi przycisków menu.
 */
public class HandlerOptionsMenu {

    /**
     * Kontekst wywołania (aktualna strona)
     */
    private Context context;

    /**
     * For the Up action ctx must be an Activity, as it is cast to one.
     */
    public HandlerOptionsMenu(Context ctx) {
        this.context = ctx;
    }

    /**
     * Obsługa zdarzeń wyboru elementu menu, ustawienie adekwatnych akcji w zależności od typu przycisku
     * @param item kliknięty element menu
     * @return czy zdarzenie zostało obsłużone
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask((Activity) context);
                isHandled = true;
                break;
            case R.id.action_settings:
                openIntent(context, ActivitySettings.class, null);
                isHandled = true;
                break;
            case R.id.action_help:
                openIntent(context, ActivityHelp.class, null);
                isHandled = true;
                break;
            case R.id.action_about:
                openIntent(context, ActivityAbout.class, null);
                isHandled = true;
                break;
            case R.id.action_weblogin:
                String portalUrl = EDziennikDataDownloader.getInstance().getPortalUrl(context);
                // Falls back to the default portal address when none is stored or it is empty.
                openUrl(context, (portalUrl == null || portalUrl.isEmpty()) ? "http://dziennik.librus.pl" : portalUrl);
                isHandled = true;
                break;
            case R.id.action_mailto:
                // The body starts with app version, system version and login from getSysInfo.
                sendEMail(context, "pomoc@support.example", "Uwaga w sprawie aplikacji Android", getSysInfo(context));
                isHandled = true;
                break;
            case R.id.action_download_data:
                EDziennikDataDownloader.getInstance().downloadAllInBackground(context);
                isHandled = true;
                break;
            case R.id.action_accounts:
                Bundle bundle = new Bundle();
                bundle.putBoolean("arg_manual_activation", true);
                openIntent(context, ActivityAccounts.class, bundle);
                isHandled = true;
                break;

            // False lets the caller pass the item on to its own handling.
            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }
    /**
     * Zwracanie informacji o systemie
     * @param ctx Kontekst
     * @return Tekstowa informacja o systemie
     */
    public static String getSysInfo(Context ctx) {
        // Stays empty if the package info cannot be read.
        String appVersion = "";
        try {
            appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Login is empty without a current account. Two trailing newlines leave room for the
        // user's text.
        return String.format("Wersja aplikacji: %s\nWersja systemu operacyjnego: %s\nLogin użytkownika: %s\n\n",
                appVersion,
                android.os.Build.VERSION.RELEASE,
                ActivityMain.CurrentAccount!=null?ActivityMain.CurrentAccount.getLogin():"");
    }

    /**
     * Wysyłanie maila o problemie aplikacji
     * @param ctx kontekst
     * @param mailTo adresat
     * @param mailSubject temat
     * @param mailBody treść
     */
    public static void sendEMail(Context ctx, String mailTo, String mailSubject, String mailBody) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mailTo});
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, mailSubject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);
        ctx.startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Otwórz zewnętrzny URL
     * @param ctx - kontekst
     * @param webAddress Adres www
     */
    public static void openUrl(Context ctx, String webAddress) {
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(webAddress));
        ctx.startActivity(intent);
    }

    /**
     * Otwórz ekran na podstawie klasy Activity
     * @param ctx kontekst
     * @param moduleType - typ Activity
     * @param params Parametry wywołania
     */
    public static void openIntent(Context ctx, Class<?> moduleType, Bundle params) {
        Intent intent = new Intent(ctx,moduleType);
        if (params != null) {
            // Without params the screen opens with no extras.
            intent.putExtras(params);
        }
        ctx.startActivity(intent);
    }

    /**
     * Zmiana zdjęcia użytkownika w kontrolce
     * @param ctx Kontekst
     * @param mainMenu - Menu obiektu
     * @param currentAccount - Aktualny wybrany użytkownik
     */
    public static void setUserIcon(Context ctx, Menu mainMenu, Account currentAccount) {
        // Without a menu, or without the accounts item in it, nothing changes.
        if (mainMenu==null) {
            return;
        }
        MenuItem menuUser = mainMenu.findItem(R.id.action_accounts);
        if (menuUser != null) {
            if (currentAccount!=null && currentAccount.ImageData != null) {
                // The cache is keyed by account id: the photo is decoded and scaled once per
                // account, and a new photo for the same account keeps showing the cached icon.
                String key = String.valueOf(currentAccount.getAccountId());
                BitmapDrawable bmpDrawable = BitmapFactory.getInstance().getPhotoFromMemCache(key);
                if (bmpDrawable == null) {
                    Resources resources = ctx.getResources();
                    // ikona skalowana do 90% wysokości paska akcji
                    TypedArray a = ctx.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
                    // Example: a 56 px action bar gives a 50.4 px icon.
                    float actionBarSize = 0.9f * a.getDimensionPixelSize(0, 0);
                    a.recycle();
                    Bitmap bmpTmp = android.graphics.BitmapFactory.decodeByteArray(currentAccount.ImageData, 0, currentAccount.ImageData.length);
                    // Photo bytes that are no image keep the default user icon.
                    if (bmpTmp == null) {
                        menuUser.setIcon(R.drawable.ic_select_user);
                        return;
                    }
                    Matrix matrix = new Matrix();
                    // Width and height are scaled separately, so a non-square photo is stretched
                    // to a square: 200x100 with a 100 px target gives factors 0.5 and 1.0.
                    matrix.postScale(actionBarSize/bmpTmp.getWidth(), actionBarSize/bmpTmp.getHeight());
                    bmpDrawable = new BitmapDrawable(resources, Bitmap.createBitmap(bmpTmp, 0, 0, bmpTmp.getWidth(), bmpTmp.getHeight(), matrix, true));
                    // Only the scaled copy is kept; the decoded original is freed.
                    bmpTmp.recycle();
                    BitmapFactory.getInstance().addPhotoToMemoryCache(key, bmpDrawable);
                }
                menuUser.setIcon(bmpDrawable);
            } else {
                // No account or no photo: the default user icon.
                menuUser.setIcon(R.drawable.ic_select_user);
            }
        }
    }

    /**
     * Ustawienie widoczności przycisku pobierania danych
     * @param ctx Kontekst
     * @param mainMenu - Menu obiektu
     * @param value - Ustawienie widoczności
     */
    public static void setDownloadMenuVisible(Context ctx, Menu mainMenu, boolean value) {
        if (mainMenu==null) {
            return;
        }
        MenuItem menuDownload = mainMenu.findItem(R.id.action_download_data);
        if (menuDownload != null) {
            menuDownload.setVisible(value);
        }
    }
    /**
     * Przeliczenie rozmiaru na piksele dla aktualnego DPI
     * @param size Rozmiar w jednostkach niezależnych od gęstości
     * @param metrics - metryki ekranu
     * @return Wartość w pikselach
     */

    public static int getDPI(int size, DisplayMetrics metrics)
    {
        // Scales by densityDpi/160 in integer math, multiplying first to keep precision: 10 at 240
        // dpi gives 2400/160 = 15. Fractions are truncated, so 3 at 213 dpi gives 639/160 = 3.
        return  metrics.densityDpi * size / DisplayMetrics.DENSITY_DEFAULT;
    }
}
