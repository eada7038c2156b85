/*
 * Screen for adding, editing or deleting a stored account, including a profile photo. A non-zero
 * AccountID extra loads the account and locks its login; without one, the delete controls are
 * hidden and saving creates a new account. A photo comes from the camera, written into a temp file
 * whose URI is kept in `photoUri`, or from the gallery. It is then offered to a crop activity, and
 * either the returned bitmap or the image at `photoUri`, scaled down, is rounded and kept in
 * `photo`. `photo` and `photoUri` survive activity recreation through instance state, and saving
 * stores `photo` as PNG bytes with the account.
 */
package pl.lanranor.edziennik.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import pl.lanranor.edziennik.BitmapFactory;
import pl.lanranor.edziennik.ImageHelper;
import pl.lanranor.edziennik.R;
import pl.lanranor.edziennik.businessobjects.Account;
import pl.lanranor.edziennik.datamodel.DataTable;
import pl.lanranor.edziennik.datamodel.DbHelper;

public class ActivityAccountEdit extends Activity
  implements View.OnClickListener	{

  /**
   * Options-menu items go to this handler first; only items it does not consume reach the default
   * handling.
   */
  private HandlerOptionsMenu menuHandler;
  private ImageButton imageButtonPhoto;
  private ImageButton imageButtonTakePhoto;
  private ImageButton imageButtonSelectPhoto;
  private ImageButton imageButtonDelPhoto;
  /**
   * The picture shown and later saved as the account image; null means no picture is set on this
   * screen.
   */
  private Bitmap photo = null;
  /**
   * Location of the captured or selected image, needed when a result comes back without an inline
   * bitmap.
   */
  private Uri photoUri;
  
  /**
   * Distinct request codes let `onActivityResult` tell camera, gallery and crop results apart.
   */
  private static final int CAMERA_REQUEST = 1888; 
  private static final int IMAGE_SELECTION_REQUEST = 1889; 
  
  public static final int REQ_USER_ADD   = 1;
  public static final int REQ_USER_EDIT  = 2;
  public static final int PIC_CROP = 3;
	
  /**
   * Keys for the PNG bytes and image URI in saved state, and for the account id extra in the
   * launching intent.
   */
  public static final String ARG_USER_PHOTO = "UserPhoto";
  public static final String ARG_ACCOUNT_ID = "AccountID";
  public static final String ARG_PHOTO_URI = "PhotoUri";
  
  /**
   * Stays 0 for a new account; a positive id makes saving update that account.
   */
  private int accountID;
	
  @Override
  protected void onCreate(Bundle savedInstanceState)	{
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_edit);
		
    // show the Up button in the ActionBar
    getActionBar().setDisplayHomeAsUpEnabled(true);
    
    imageButtonPhoto = (ImageButton) findViewById(R.id.imageButtonPhoto);
    imageButtonTakePhoto = (ImageButton) findViewById(R.id.imageButtonMakePhoto);
    imageButtonSelectPhoto = (ImageButton) findViewById(R.id.imageButtonSelectPhoto);
    imageButtonDelPhoto = (ImageButton) findViewById(R.id.imageButtonDelPhoto);
    
    Bundle extras = getIntent().getExtras();    
    if (extras != null) {
      // A missing extra or an id of 0 both leave the screen in add mode.
      accountID = extras.getInt(ARG_ACCOUNT_ID, 0);
      if (accountID != 0)
        DisplayUser(accountID);
    }
    
    // A new account has nothing stored to delete, so both delete controls are hidden.
    if (accountID == 0) {
      imageButtonDelPhoto.setVisibility(View.GONE);
      Button delButton = (Button) findViewById(R.id.buttonDelAcc);
      if (delButton != null)
        delButton.setVisibility(View.GONE);
    }
        
    imageButtonTakePhoto.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { 
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(getPackageManager()) != null)
        {
          // Create the File where the photo should go
          File photoFile = null;
          // Cleared first so that a failed file creation leaves no URI from an earlier attempt.
          photoUri = null;
          try
          {          
            // When the file cannot be created, the exception text is shown in a toast and the
            // camera is not started.
            photoFile = createImageFile();
            photoUri = Uri.fromFile(photoFile); // Get the path of the image
          } catch (IOException ex)
          {
            String errorMessage = ex.getMessage();
            Toast toast = Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT);
            toast.show();
          }
        
          // Continue only if the File was successfully created
          if (photoFile != null)
          {              
            // MediaStore.EXTRA_OUTPUT specifies where the completed image 
            // should be saved.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // With `EXTRA_OUTPUT` set, the camera writes the full image into the file at
            // `photoUri`.
            startActivityForResult(cameraIntent, CAMERA_REQUEST); 
          }          
        }        
      }
    });
    
    imageButtonSelectPhoto.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) { 
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        
        // Without an app that handles the request, the click does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) { 
          startActivityForResult(intent, IMAGE_SELECTION_REQUEST);
        }
      }
    });
    
    imageButtonDelPhoto.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Drops the picture, shows the default placeholder and hides its own button; the stored
        // account changes only when Save is pressed.
        photo = null;
        imageButtonPhoto.setImageDrawable(getApplication().getResources().getDrawable(R.drawable.user));
        
        imageButtonDelPhoto.setVisibility(View.GONE);
        
        // clear memory cache in case we just deleted image from it
        BitmapFactory.getInstance().clearPhotoFromMemCache();
      }
    });
    
    if (photo != null)
      imageButtonPhoto.setImageBitmap(photo);
    
    Button saveButton = (Button) findViewById(R.id.buttonSaveAcc);
    saveButton.setOnClickListener(this);
    
    Button deleteButton = (Button) findViewById(R.id.buttonDelAcc);
    deleteButton.setOnClickListener(this);
    
    Button cancelButton = (Button) findViewById(R.id.buttonCancelAcc);
    cancelButton.setOnClickListener(this);
    
    // Created last, after the layout and views are ready.
    menuHandler = new HandlerOptionsMenu(this);
  }  
	
  @Override
  protected void onStart() {
    super.onStart();
    
    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
  }
  
  @Override
  protected void onStop() {
    super.onStop();

    FlurryAgent.onEndSession(this);
  }
	
  @Override
  protected void onSaveInstanceState(Bundle savedInstanceState) {
    // Stored as PNG, a lossless format for which the quality argument has no effect.
    if (photo != null)
    {
      ByteArrayOutputStream bs = new ByteArrayOutputStream();
      photo.compress(Bitmap.CompressFormat.PNG, 100, bs);
      savedInstanceState.putByteArray(ARG_USER_PHOTO, bs.toByteArray());
    }    
    // The camera or cropper may still be in front: its result needs the image's URI.
    savedInstanceState.putParcelable(ARG_PHOTO_URI, photoUri);
    super.onSaveInstanceState(savedInstanceState);
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    // Read back first, since a camera or crop result delivered after recreation needs it.
    photoUri = savedInstanceState.getParcelable(ARG_PHOTO_URI);
    if(savedInstanceState.containsKey(ARG_USER_PHOTO)) {
      
      // The delete button is made visible whenever bytes were saved, even if decoding returned
      // null.
      photo = android.graphics.BitmapFactory.decodeByteArray(savedInstanceState.getByteArray(ARG_USER_PHOTO),0, savedInstanceState.getByteArray(ARG_USER_PHOTO).length);
      if (photo != null && imageButtonPhoto != null)
      {
        imageButtonPhoto.setImageBitmap(photo);
        imageButtonDelPhoto.setVisibility(View.VISIBLE);
      }
      else
        imageButtonDelPhoto.setVisibility(View.VISIBLE);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)	{
    if (menuHandler.onOptionsItemSelected(item))
      return true;
		
    return super.onOptionsItemSelected(item);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)  { 
    // true when the crop activity could not be started
    Boolean cropNotStarted = false;
    // The camera has already written into `photoUri`, so that file is handed to the crop activity.
    if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {  
      cropNotStarted = !performCrop(photoUri);
    } else if (requestCode == IMAGE_SELECTION_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
      // The gallery returns the picked image's URI in the result data.
      photoUri = data.getData();
      cropNotStarted = !performCrop(photoUri);
    }  
	  
    // Runs either for a crop result or directly after a camera or gallery result whose crop could
    // not start, which is why `cropNotStarted` also bypasses the result check. For example, with
    // no crop app, `performCrop` returns false and the image at `photoUri` is scaled and used
    // uncropped.
    if (requestCode == PIC_CROP || cropNotStarted) {
      if (resultCode == Activity.RESULT_OK || cropNotStarted) {
        try {
          // clear memory cache in case we just set new image which would have the same name as current
          BitmapFactory.getInstance().clearPhotoFromMemCache();
          
          // The crop activity asked for return-data, which places the bitmap under "data"; without
          // it, the image is loaded from `photoUri`.
          if (data != null && data.getExtras() != null && data.getExtras().containsKey("data")) {
            Bundle extras = data.getExtras(); 
            photo = (Bitmap) extras.get("data");  
            
            photo = ImageHelper.getRoundedCornerBitmap(photo);          
          } else if (photoUri != null) {           
            photo = ImageHelper.getRoundedCornerBitmap(getScaledBitmap(photoUri));
          } 
          imageButtonPhoto.setImageBitmap(photo);
          imageButtonDelPhoto.setVisibility(View.VISIBLE);
        } catch (Exception e) {
          // Any failure while loading or rounding the image is reported with a short toast, and
          // the screen keeps its previous picture.
          Toast.makeText(this, "Nie udało się wczytać zdjęcia.", Toast.LENGTH_SHORT).show();
        }
      } 
    }
  }
	
  // Display current user edit view.
  private void DisplayUser(int accountID) {
    // Fills the form from the stored account; a SQL error is only printed, leaving the fields
    // empty.
    try {      
      //get account for the current accountID
      Account account = Account.getAccountById(DbHelper.getReadableDatabase(this), accountID);
      // set acount name, login and password
      if (account != null) {
        // A non-empty stored AccessToken means the account signs in by token, so the password
        // field and its label are hidden.
        String AccessToken = (String) DbHelper.getParam(this, account.getAccountId(), "AccessToken", DataTable.FieldType.STRING, true);
        
        // set login in view
        EditText loginEdit = (EditText) findViewById(R.id.editTextLogin);
        if (loginEdit != null)
        {
          loginEdit.setText(account.getLogin());
          // The login is shown but disabled, so an existing account's login cannot be edited here.
          loginEdit.setEnabled(false);
        }
        // set password in view
        TextView txtPassword = (TextView) findViewById(R.id.textViewPassword);
        EditText passwordEdit = (EditText) findViewById(R.id.editTextPassword);
        if (passwordEdit != null && txtPassword != null)
        {
          passwordEdit.setText(account.getPassword());
          if (AccessToken != null && !AccessToken.isEmpty())
          {
            passwordEdit.setVisibility(View.GONE);
            txtPassword.setVisibility(View.GONE);
          }
          else
          {
            passwordEdit.setVisibility(View.VISIBLE);
            txtPassword.setVisibility(View.VISIBLE);
          }
        }
        // set account name in view
        EditText accountNameEdit = (EditText) findViewById(R.id.editTextKontoName);
        if (accountNameEdit != null)
          accountNameEdit.setText(account.getAccountName());
        
        // set image if available
        if (null != account.ImageData) {
          photo= android.graphics.BitmapFactory.decodeByteArray(account.ImageData, 0, account.ImageData.length);
          if (photo != null && imageButtonPhoto != null)
            imageButtonPhoto.setImageBitmap(photo);
        }
        
        // The delete-photo button is shown only when the account has stored image bytes.
        imageButtonDelPhoto.setVisibility(account.ImageData != null ? View.VISIBLE : View.GONE);
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }
  
  // Add current user to the repository
  private boolean AddUser() {
    // Returns true only after a successful insert or update; the caller finishes the activity on
    // true.
    boolean res = false;
    Account account = new Account();
    try {
      // Setting an existing id makes `insertOrUpdateAccount` target that row instead of creating a
      // new one.
      if (accountID > 0)
        account.setAccountId(accountID);
      
      //add login to the reposity
      EditText txtBoxLogin = (EditText) findViewById(R.id.editTextLogin);
      // A login is required; when it is empty, a message is shown and nothing is saved.
      if (txtBoxLogin != null && txtBoxLogin.getText().length() > 0) {
        account.setLogin(txtBoxLogin.getText().toString());

        //add password to the repository
        EditText txtBoxPassword = (EditText) findViewById(R.id.editTextPassword);
        // The password is required only while its field is visible, which is not the case for
        // token-based accounts.
        if (txtBoxPassword != null && txtBoxPassword.getText().length() > 0)
          account.setPassword(txtBoxPassword.getText().toString());
        else if (txtBoxPassword.getVisibility()==View.VISIBLE){
          ShowMessage(getResources().getString(R.string.invalid_field_value),
                      getResources().getString(R.string.invalid_field_value_password));
          return false;
        }

        //add account name to the repository
        EditText txtBoxAccountName = (EditText) findViewById(R.id.editTextKontoName);
        if ( txtBoxAccountName != null && txtBoxAccountName.getText().length() > 0 )
				{
          account.setAccountName(txtBoxAccountName.getText().toString());
        } else 	{
          // An empty account name falls back to the login.
          account.setAccountName(account.getLogin());
        }

        // The image bytes are set only when a picture is present; with none, `ImageData` is left
        // unset on this fresh `Account`.
        if (null != photo)
        {
          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
          account.ImageData = baos.toByteArray();
        }

        // add current account to the repository
        Account.insertOrUpdateAccount(DbHelper.getWritableDatabase(this), account);

        res = true;
      }
      else 
        ShowMessage(getResources().getString(R.string.invalid_field_value),
                    getResources().getString(R.string.invalid_field_value_login));
    } catch (SQLException e){
      e.printStackTrace();
    }
    return res;
  }
		
  // Delete current user
  private void DelUser() {
    // Only the id and login are filled in. Deletion runs only after the positive answer to the
    // confirmation dialog, and the screen closes only if it succeeds.
    final Account account = new Account();
    if (accountID > 0)
      account.setAccountId(accountID);
    
    EditText loginEdit = (EditText) findViewById(R.id.editTextLogin);
    account.setLogin(loginEdit.getText().toString());
		
    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
    dlgAlert.setMessage(getResources().getString(R.string.confirmationDelUser));
    // A null listener on "NIE" simply dismisses the dialog.
    dlgAlert.setNegativeButton("NIE", null);
    dlgAlert.setPositiveButton("TAK",   new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton) 
      { 
        try {          
          Account.deleteAccount(
              getApplicationContext(),
              DbHelper.getWritableDatabase(getApplicationContext()),
              account
              );
          finish();
        } catch(SQLException e) {
          e.printStackTrace();
        }
      }
    }); //Set Positive Button
    
    dlgAlert.setCancelable(true);
    dlgAlert.create().show();
  }	
	
  private void ShowMessage(String title, String message) {
    AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
    dlgAlert.setTitle(title);
    dlgAlert.setMessage(message);
    dlgAlert.setPositiveButton("OK",   new DialogInterface.OnClickListener()
    {
      // An empty listener: the "OK" button only dismisses the dialog.
      public void onClick(DialogInterface dialog, int whichButton) { }
    }); //Set Positive Button
    
    dlgAlert.setCancelable(true);
    dlgAlert.create().show();
  }
	
  //-----------------------------------------------------------
  public void onClick(View v) {
    // If Save button pushed save user profile into the database.
    if (v.getId() == R.id.buttonSaveAcc) {
      // Validation failures keep the screen open so the user can correct the fields.
      if (AddUser())
        finish();
    }
    else if (v.getId() == R.id.buttonDelAcc) {
      DelUser();
    }
    // If Cancel button pushed then close the window
    else if (v.getId() == R.id.buttonCancelAcc) {
      finish();
    }
  }
	
  /**
   * Returns true once the crop activity is started. It returns false for a null URI, or when no
   * activity handles the crop action, in which case a toast is shown.
   */
  private Boolean performCrop(Uri imageUri){
    // Create an intent and start the Image Cropper Activity.
    // When the Cropper has finished its job, an Intent with the result is send back to this Activity.
    try {
      if (imageUri != null) {
        // call the standard crop action intent 
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        // indicate image type and Uri of image
        cropIntent.setDataAndType(imageUri, "image/*");
        // set crop properties
        cropIntent.putExtra("crop", "true");
        // indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 1);
        // A 1:1 aspect with 256x256 output matches the target size that `getScaledBitmap` uses for
        // uncropped images.
        cropIntent.putExtra("aspectY", 1);
        // indicate output X and Y
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        // retrieve data on return
        cropIntent.putExtra("return-data", true);

        // The result comes back in `onActivityResult` with request code `PIC_CROP`.
        startActivityForResult(cropIntent, PIC_CROP);
        return true;
      }
    }
    catch(ActivityNotFoundException anfe) {
      // display an error message
      String errorMessage = "Nie znaleziono aplikacji do obróbki zdjęć!";
      Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
      toast.show();    
    }
    return false;
  }
  
  @SuppressLint("SimpleDateFormat")
  private File createImageFile() throws IOException
  {
    // Create an image file name
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    // `createTempFile` adds a unique part between this prefix and the ".jpg" suffix, so repeated
    // shots in the same second still get distinct files.
    String imageFileName = "JPEG_" + timeStamp + "_";
    // The file is placed at the top of external storage so the camera app can write to it through
    // a file URI.
    File storageDir = Environment.getExternalStorageDirectory();
    File image = File.createTempFile(imageFileName,  /* prefix */
        ".jpg",         /* suffix */
        storageDir      /* directory */
        );

    return image;
  }
  
  /**
   * Decodes in two passes: the first reads only the dimensions, and the second decodes pixels
   * subsampled toward 256x256.
   */
  private Bitmap getScaledBitmap(Uri photoUri) throws IOException
  {
    // Target dimensions of the photo
    int targetW = 256;
    int targetH = 256;

    // Get the dimensions of the bitmap
    android.graphics.BitmapFactory.Options bmOptions = new android.graphics.BitmapFactory.Options();
    // In bounds-only mode the decoder fills only `outWidth` and `outHeight` and returns no bitmap.
    bmOptions.inJustDecodeBounds = true;
    // The URI may be a gallery's content URI as well as the camera's file URI.
    InputStream in = getContentResolver().openInputStream(photoUri);
    android.graphics.BitmapFactory.decodeStream(in, null, bmOptions);
    in.close();
    int photoW = bmOptions.outWidth;
    int photoH = bmOptions.outHeight;

    // Determine how much to scale down the image
    int scaleFactor = Math.min(photoW/targetW, photoH/targetH);

    // Decode the image file into a Bitmap sized to fill the view
    bmOptions.inJustDecodeBounds = false;
    // Using the smaller integer ratio keeps both sides at or above the target where possible. For
    // example, 2048x1536 gives min(8, 6) = 6, and the decoder may round this down to a power of
    // two, giving 4 and 512x384. Ratios below 1 mean no subsampling.
    bmOptions.inSampleSize = scaleFactor;
    bmOptions.inPurgeable = true;

    in = getContentResolver().openInputStream(photoUri);
    // A second stream is opened because the bounds pass consumed the first one.
    try {
      return android.graphics.BitmapFactory.decodeStream(in, null, bmOptions);
    } finally {
      // Closed in `finally`, so the stream is released even when decoding throws.
      in.close();
    }
  }


}
