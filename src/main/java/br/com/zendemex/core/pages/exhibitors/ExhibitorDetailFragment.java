/*
 * Shows one exhibitor's details and turns them into actions: an email chooser, a phone call, a
 * browser for the site, and navigation to the address. newInstance keeps the Exhibitor on the
 * fragment and also puts its id in the arguments. onSaveInstanceState saves that id, and
 * onViewCreated looks the exhibitor up again in the current event when the field is empty. Calling
 * needs the CALL_PHONE permission. Without it, the call intent is handed to the activity and a
 * permission request is made with the REQUEST_INTENT_PERMISSION code.
 */
package br.com.zendemex.core.pages.exhibitors;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.zendemex.core.R;
import br.com.zendemex.core.helpers.ImageHelper;
import br.com.zendemex.core.mainPage.ZendeMexActivity;
import br.com.zendemex.core.mainPage.ZendeMexFragment;
import br.com.zendemex.core.mainPage.FooterIconSelected;
import br.com.zendemex.core.mainPage.NavigationLayout;
import br.com.zendemex.core.model.Exhibitor;

public class ExhibitorDetailFragment extends ZendeMexFragment implements View.OnClickListener {

    /**
     * The object is set directly on the field, which a fragment recreated by the system does not
     * get back; the id stored in the arguments survives that recreation.
     */
    public static ExhibitorDetailFragment newInstance(Exhibitor exhibitor) {
        ExhibitorDetailFragment fragment = new ExhibitorDetailFragment();

        fragment.exhibitor = exhibitor;

        Bundle args = new Bundle();
        args.putString(ARG_Exhibitor, exhibitor.getId());
        fragment.setArguments(args);

        return fragment;
    }
    /**
     * Key for the exhibitor id, used in the arguments bundle and in saved state.
     */
    private static final String ARG_Exhibitor = "exhibitorId";
    private Exhibitor exhibitor;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setNavigationLayout(NavigationLayout.create(FooterIconSelected.Exhibitors)
                .setTitle(getResources().getString(R.string.exhibitors_title)));

        return inflater.inflate(R.layout.fragment_exhibitor_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null field means the fragment was rebuilt without newInstance's object. The saved id
        // is used to find the exhibitor in the event again.
        if (exhibitor == null) {
            String exhibitorId = savedInstanceState.getString(ARG_Exhibitor);
            exhibitor = getFirebaseInstance().getEvent().findExhibitor(exhibitorId);
        }

        TextView textName = (TextView) view.findViewById(R.id.textName);
        TextView textDescription = (TextView) view.findViewById(R.id.textDescription);
        TextView textStand = (TextView) view.findViewById(R.id.textStand);
        TextView textSite = (TextView) view.findViewById(R.id.textSite);
        TextView textEmail = (TextView) view.findViewById(R.id.textEmail);
        TextView textPhone = (TextView) view.findViewById(R.id.textPhone);
        TextView textAddress = (TextView) view.findViewById(R.id.textAddress);
        TextView textAbout = (TextView) view.findViewById(R.id.textAbout);
        ImageView imageLogo = (ImageView) view.findViewById(R.id.imageLogo);

        textName.setText(exhibitor.getName());
        textDescription.setText(exhibitor.getDescription());
        textStand.setText(exhibitor.getStand());
        textSite.setText(exhibitor.getSite());
        textEmail.setText(exhibitor.getEmail());
        textPhone.setText(exhibitor.getPhone());
        textAddress.setText(exhibitor.getAddress());
        textAbout.setText(exhibitor.getAbout());
        // Of the text fields, only the site is clickable. Email and phone act through their
        // buttons and surrounding rows.
        textSite.setOnClickListener(this);

        // The logo is loaded only when there is an icon URL; otherwise the layout's default image
        // stays.
        if (!TextUtils.isEmpty(exhibitor.getListIcon()))
            ImageHelper.setImageUrl(getAppActivity(), imageLogo, exhibitor.getListIcon(), true);

        ImageButton buttonEmail = (ImageButton) view.findViewById(R.id.buttonEmail);
        buttonEmail.setOnClickListener(this);
        view.findViewById(R.id.divEmail).setOnClickListener(this);

        ImageButton buttonPhone = (ImageButton) view.findViewById(R.id.buttonPhone);
        buttonPhone.setOnClickListener(this);
        view.findViewById(R.id.divPhone).setOnClickListener(this);

        Button buttonNavigate = (Button) view.findViewById(R.id.buttonNavigate);
        buttonNavigate.setOnClickListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the id is saved, so a restore depends on the event lookup in onViewCreated.
        savedInstanceState.putString(ARG_Exhibitor, exhibitor.getId());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The button and its row share this branch. The mail type steers the chooser toward email
        // apps, and the subject and chooser title are fixed strings.
        if (id == R.id.buttonEmail || id == R.id.divEmail) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL , new String[]{exhibitor.getEmail()});
            intent.putExtra(Intent.EXTRA_SUBJECT , "Contato");
            startActivity(Intent.createChooser(intent, "Enviar E-mail"));
        }
        else if (id == R.id.buttonPhone || id == R.id.divPhone) {

            // Removes brackets, hyphens and spaces, then a "+" is prefixed. Example: "(12)
            // 3456-7890" becomes "1234567890" and the URI "tel:+1234567890".
            String phone = exhibitor.getPhone()
                    .replace("(","")
                    .replace(")","")
                    .replace("-","")
                    .replace(" ","");
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+" + phone));

            if (ActivityCompat.checkSelfPermission(getAppActivity(), Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED ) {

                startActivity(intent);

            }
            else {

                // The intent is stored on the activity before asking, because the permission
                // answer arrives later and outside this method.
                getAppActivity().setIntentRequest(intent);
                ActivityCompat.requestPermissions(getAppActivity(),
                        new String[]{Manifest.permission.CALL_PHONE},
                        ZendeMexActivity.REQUEST_INTENT_PERMISSION);

            }

        }

        else if (id == R.id.textSite) {
            String url = exhibitor.getSite();
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        // This is a separate if rather than an else-if. Each view id is distinct, so only one
        // branch still runs per click.
        if (id == R.id.buttonNavigate) {
            // Passes the address text unchanged to the google.navigation scheme.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse("google.navigation:q=" + exhibitor.getAddress()));
            startActivity(intent);
        }
    }


}
