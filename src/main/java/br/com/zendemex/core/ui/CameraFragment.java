/*
 * Gets a photo in one of two ways and hands either one to the share page as a path. The embedded
 * gallery child calls onUrlSelected directly with a chosen photo. The camera button first makes a
 * fresh file in the app's files folder and passes its content Uri to the camera app. That file's
 * path goes on only when a RESULT_OK answer comes back with the same request code. photoPath is
 * the only state kept between starting the camera and getting its result, and it goes through the
 * saved instance state so it survives the fragment being rebuilt in between.
 */
package br.com.zendemex.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Takes a photo with the device's camera or lets the user choose one of the device's photos, then
 * opens the share page with it.
 */
public class CameraFragment extends ZendeMexFragment implements View.OnClickListener, OnUrlSelected {

    /**
     * Marks the camera's answer in onActivityResult; any other request code is passed to super and
     * otherwise ignored here.
     */
    private static final int REQUEST_CAMERA = 512;
    private static final String ARG_PHOTO = "photoPath";

    /**
     * The file the camera writes the photo taken into.
     */
    private String photoPath;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None)
                .setTitle(getResources().getString(R.string.sharephoto_title)));
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment can be rebuilt while the camera app is open, so the pending file path is
        // taken back from the saved state before the result arrives.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString(ARG_PHOTO);
        }

        view.findViewById(R.id.buttonCamera).setOnClickListener(this);

        // replace swaps out whatever is already in divGallery, such as a gallery the child
        // fragment manager brought back, so only this new gallery gets this fragment as its
        // listener.
        GalleyPhotoFragment galleyPhotoFragment = new GalleyPhotoFragment();
        galleyPhotoFragment.setOnUrlSelected(this);
        getChildFragmentManager().beginTransaction().replace(R.id.divGallery, galleyPhotoFragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonCamera) {
            File folder = new File(getContext().getFilesDir(), "photos");
            // The result of mkdirs is not read; a folder that already exists is left as it is.
            folder.mkdirs();
            // Named by the current time to the second, in yyyyMMddHHmmss form, followed by .jpg.
            File photo = new File(folder, "photo_" + DateFormat.format("yyyyMMddHHmmss", Calendar.getInstance()) + ".jpg");
            photoPath = photo.getAbsolutePath();

            // The camera app writes through a content Uri from the app's FileProvider, whose
            // authority is the package name plus .fileprovider; the write flag grants the camera
            // app that write.
            Uri photoUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture sends nothing on, and the share page is not opened.
        if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            onUrlSelected(photoPath);
        }
    }

    /**
     * A photo taken or chosen: its path goes to the share page.
     */
    @Override
    public void onUrlSelected(String url) {
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("urlImage", url);
        getAppActivity().navigateTo(SelectorManager.selectPage(Pages.SharePhoto, parameters));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved even when it is null, which happens when no capture has been started.
        outState.putString(ARG_PHOTO, photoPath);
    }
}
