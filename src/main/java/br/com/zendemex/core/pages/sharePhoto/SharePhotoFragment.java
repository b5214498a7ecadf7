/*
 * Shows a photo file with a stamp drawn over its bottom-right corner, lets the user edit a caption
 * whose hashtags are recolored as the text changes, and shares the stamped image and caption
 * through a send chooser. newInstance puts the photo path into the arguments, and onViewCreated
 * reads it, builds bmOverlay and fills the caption; with no path it opens the camera page instead.
 * The send button goes through validatePermission, which either calls sharePhoto at once or
 * requests storage permission, and the result callback then calls sharePhoto. sharePhoto reads the
 * bmOverlay and textMessage that onViewCreated set up, so it depends on that step having run.
 */
package br.com.zendemex.core.pages.sharePhoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.zendemex.core.R;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.navigation.Pages;
import br.com.zendemex.core.navigation.SelectorManager;
import br.com.zendemex.core.ui.CameraFragment;

import java.util.HashMap;

public class SharePhotoFragment extends ZendeMexFragment implements View.OnClickListener {

    protected static final String ARG_URLIMAGE = "URL_IMAGE";
    /**
     * Passed to requestPermissions; onRequestPermissionsResult does not compare it and instead
     * re-checks the permission itself.
     */
    private static final int REQUEST_PERMISSION_WRITE = 4367;
    private String urlImage;
    private EditText textMessage;
    /**
     * Built in onViewCreated with the same size and config as the decoded photo; sharePhoto saves
     * this bitmap, not the file at urlImage.
     */
    private Bitmap bmOverlay;

    /**
     * The path is stored both in the field and in the arguments bundle; onViewCreated reads the
     * arguments, so a fragment recreated by the system shows the same photo.
     */
    public static SharePhotoFragment newInstance(HashMap<String, Object> mapInfo) {
        SharePhotoFragment fragment = new SharePhotoFragment();

        // A null map or a missing key leaves urlImage null; the null goes into the arguments and
        // makes onViewCreated open the camera page.
        if (mapInfo != null && mapInfo.containsKey("urlImage")) {
            // The value may be of any type; its toString() form is taken as the file path.
            fragment.urlImage = mapInfo.get("urlImage").toString();
        }

        Bundle args = new Bundle();
        args.putString(ARG_URLIMAGE, fragment.urlImage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // No footer icon is marked selected on this page.
        setNavigationLayout(NavigationLayout.create(FooterIconSelected.None)
                .setTitle(getResources().getString(R.string.sharephoto_title)));
        return inflater.inflate(R.layout.fragment_share_photo, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        textMessage = view.findViewById(R.id.textMessage);
        view.findViewById(R.id.buttonSend).setOnClickListener(this);
        // The arguments, not the field, are the source here, so a fragment recreated by the system
        // gets its path back.
        urlImage = getArguments().getString(ARG_URLIMAGE);

        if (!TextUtils.isEmpty(urlImage)) {
            Bitmap bm = BitmapFactory.decodeFile(urlImage);
            Bitmap bmStamp = BitmapFactory.decodeResource(getResources(), R.drawable.imagem_post);
            // A blank bitmap receives both layers, so the decoded photo itself is left unchanged.
            bmOverlay = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), bm.getConfig());

            Canvas canvas = new Canvas(bmOverlay);
            int width = bm.getWidth();
            int height = bm.getHeight();

            // Stamp is scaled 5x and placed in the bottom-right corner
            Matrix m = new Matrix();
            // Scaling comes before translating, so the offset is in final pixels. Example: a
            // 1000x800 photo and a 40x30 stamp give a 200x150 stamp moved to (800, 650), so its
            // corner meets the photo's corner.
            m.postScale(5, 5);
            m.postTranslate(width - (bmStamp.getWidth() * 5), height - (bmStamp.getHeight() * 5));

            // The photo is drawn first so the stamp lands on top of it.
            canvas.drawBitmap(bm, 0, 0, null);
            canvas.drawBitmap(bmStamp, m, null);

            ((ImageView) view.findViewById(R.id.image)).setImageBitmap(bmOverlay);
            // The watcher is attached before setText, so the share text that is set next is
            // colored as well.
            highlightHashTag();
            textMessage.setText(getEvent().getAbout().getShareText());
        } else {
            // With no photo there is nothing to share, so the user is sent to take one.
            getAppActivity().navigateTo(CameraFragment.newInstance());
        }
    }

    /**
     * On each change, strips every ForegroundColorSpan and rescans the whole text. A tag is a '#'
     * at the start or after a space, running up to the next space or to the end; a newline or
     * punctuation does not end it. Example: "a#b #c" skips the glued '#' at 1 and colors [4, 6).
     */
    private void highlightHashTag() {
        textMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Remove all color spans currently applied to the text
                final int currentSpanStart = 0;
                int currentSpanEnd = 0;
                // This is the live Editable, so spans set on it show in the field straight away.
                Spannable spannable = textMessage.getText();
                int end = textMessage.getText().length();
                // Any ForegroundColorSpan is removed, not only the ones this watcher added, so
                // colors from deleted or edited tags do not linger.
                ForegroundColorSpan spans[] = spannable.getSpans(0, end, ForegroundColorSpan.class);
                for (int i = 0; i < spans.length; i++) {
                    spannable.removeSpan(spans[i]);
                }

                // textRemain is the unscanned tail, and currentSpanEnd holds its absolute offset
                // in the full text.
                String textRemain = spannable.toString();
                while (textRemain.contains("#")) {
                    // currentSpanStart stays 0, so this is the tail's absolute offset; adding
                    // startIndex later gives the '#' position.
                    int oldStart = currentSpanStart + currentSpanEnd;
                    // Start index of #
                    boolean hasBehindText = false;
                    int startIndex = textRemain.indexOf("#");
                    if (startIndex > 0) {
                        hasBehindText = textRemain.charAt(startIndex - 1) != ' ';
                    }

                    // A # glued to previous text is not a hashtag
                    if (hasBehindText) {
                        // Skips past the glued '#' and adds the skipped length to the tail offset.
                        currentSpanEnd += ++startIndex;
                        textRemain = textRemain.substring(startIndex);
                        continue;
                    }

                    String textHashed = textRemain.substring(startIndex);
                    // first space after the #
                    int endIndex = textHashed.indexOf(" ");
                    if (endIndex != -1) {
                        textRemain = textHashed.substring(endIndex);
                        // Turns the space's index within textHashed into an absolute index. In "Oi
                        // #evento legal", 7 + 3 + 0 = 10, so [3, 10) is colored.
                        endIndex += startIndex + currentSpanEnd;
                    } else { // not found, so take the whole text
                        // A tag with no space after it runs to the end, and the loop stops.
                        endIndex = spannable.length();
                        textRemain = "";
                    }
                    currentSpanEnd = endIndex;

                    oldStart += startIndex;
                    changeTheColor(spannable, oldStart, currentSpanEnd);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * set the colored text on given start end indices
     */
    private void changeTheColor(Spannable textArea, int start, int end) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from inheriting the color; the
        // next change rescans the text anyway.
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        textArea.setSpan(fcs, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonSend) {
            validatePermission();
        }
    }

    private void validatePermission() {

        // When the permission is already granted, sharing happens at once. Otherwise both branches
        // make the same request, and sharing continues in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);
            } else {

                // No explanation needed, we can request the permission.

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSION_WRITE);

            }
        } else {
            sharePhoto();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // requestCode and grantResults are not read. The live permission state alone decides
        // between the toast and sharing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (ContextCompat.checkSelfPermission(this.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this.getContext(), "Não é possível compartilhar fotos sem a permissão necessária!",
                    Toast.LENGTH_LONG).show();
        } else {
            sharePhoto();
        }
    }

    private void sharePhoto() {
        // Saves bmOverlay into the shared image store and returns its content URI as a string, or
        // null when saving fails.
        String pathofBmp =
                MediaStore.Images.Media.insertImage(getAppActivity().getContentResolver(), bmOverlay, "title", null);
        // Null when the media store could not save the photo, e.g. with the storage full.
        if (pathofBmp == null) {
            Toast.makeText(this.getContext(), "Não foi possível salvar a foto para compartilhar!",
                    Toast.LENGTH_LONG).show();
            return;
        }
        Uri bmpUri = Uri.parse(pathofBmp);

        final Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_TEXT, textMessage.getText().toString());
        emailIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        emailIntent.setType("image/jpeg");
        // Lets the receiving app read the stored image through the URI.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(emailIntent, "send"));
        // Navigation to Home happens right after the chooser starts, without waiting for the
        // receiving app.
        getAppActivity().navigateTo(SelectorManager.selectPage(Pages.Home));
    }
}
