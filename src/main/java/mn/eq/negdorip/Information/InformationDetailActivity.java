/*
 * Displays one news item in full, using the item the list screen sends. onCreate inflates the
 * layout and reads the InformationItem from the "info" extra. It then calls configHeader, which
 * hides the basket, sets the toolbar title and makes the menu icon close the screen. Finally,
 * createInterface fills the title, date and description text and loads the image with Picasso. The
 * item has to be read before createInterface runs, because every view is filled from it.
 */
package mn.eq.negdorip.Information;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Objects.InformationItem;
import mn.eq.negdorip.R;

public class InformationDetailActivity extends AbstractActivity {
    public InformationItem informationItem;
    private TextView informationTitleTextView;
    private TextView informationDateTextView;
    private TextView informationDescriptionTextView;
    private ImageView informationImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        // The launching intent must carry an InformationItem under "info", as the list fragment
        // sends it, because createInterface uses this field without checking it.
        informationItem = (InformationItem) getIntent().getExtras().getSerializable("info");
        configHeader();
        createInterface();
    }

    public void configHeader() {
        FrameLayout totalBasket = (FrameLayout) findViewById(R.id.fullBasket);
        // GONE removes the basket from the layout entirely, so it takes no space in the header.
        totalBasket.setVisibility(View.GONE);

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        toolbarTitle.setText("Мэдээ");

        // The toolbar's menu icon serves as a back button on this screen, and finish returns the
        // user to the list.
        ImageButton back = (ImageButton) findViewById(R.id.menuIcon);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void createInterface() {
        informationTitleTextView = (TextView) findViewById(R.id.informationTitleTextView);
        informationTitleTextView.setText(informationItem.getInfoTitle());

        informationDateTextView = (TextView) findViewById(R.id.informationDateTextView);
        informationDateTextView.setText(informationItem.getInfoDate());

        informationDescriptionTextView = (TextView) findViewById(R.id.informationDescriptionTextView);
        informationDescriptionTextView.setText(informationItem.getInfoDescription());

        informationImageView = (ImageView) findViewById(R.id.informationImageView);
        // Picasso loads the image in the background, so the text can appear before the picture.
        Picasso.with(this).load(informationItem.getInfoImageURL()).into(informationImageView);
    }
}
