/*
 * Shows one level of a category tree read from the local database and sends taps either to a
 * deeper level of this same screen or to the goods list. createInterface builds the rows once: the
 * optional topCategory, which is the level above, then the current parentCategoryItem, then its
 * direct children from one of two tables chosen by categoryShowType. Each drill-down starts a new
 * SearchActivity for result with request code 10 and passes the current parent as its topCategory.
 * onActivityResult closes this screen when a child returns RESULT_OK, so the menu icon unwinds the
 * whole chain while finishing from row 0 pops one level.
 */
package mn.eq.negdorip.Search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.sql.SQLException;
import java.util.ArrayList;

import mn.eq.negdorip.Abstract.AbstractActivity;
import mn.eq.negdorip.Adapters.CategoryAdapter;
import mn.eq.negdorip.Database.BasketCategoryItem;
import mn.eq.negdorip.Database.CategoryItem;
import mn.eq.negdorip.Home.Company.GoodListActivity;
import mn.eq.negdorip.MainActivity;
import mn.eq.negdorip.R;
import mn.eq.negdorip.Utils.RecyclerItemClickListener;

public class SearchActivity extends AbstractActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;

    private CategoryAdapter categoryAdapter;

    /**
     * Rows in display order; the click handler indexes into this list by position, so the top,
     * parent, children order built in createInterface must be kept.
     */
    private ArrayList<CategoryItem> arrayList = new ArrayList<>();

    /**
     * Value 0 reads the CategoryItems table and any other value the BasketCategoryItems table; it
     * also chooses requestType for the goods list: 1 gives 3 and 2 gives 4.
     */
    private int type = 0;
    private CategoryItem parentCategoryItem;

    public CategoryItem topCategory;

    public SearchActivity searchActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        try {
            // With no extras, the exception is swallowed and type stays 0.
            type = getIntent().getExtras().getInt("categoryShowType");
        } catch (Exception e) {

        }
        System.out.println("XAXA CAT TYPE : " + type);
        searchActivity = this;
        configHeader();
        createInterface();
    }

    private void configHeader() {
        FrameLayout fullBasket = (FrameLayout) findViewById(R.id.fullBasket);
        fullBasket.setVisibility(View.GONE);

        TextView title = (TextView) findViewById(R.id.toolbarTitle);
        title.setText("Ангилал");

        ImageButton menuIcon = (ImageButton) findViewById(R.id.menuIcon);
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK is what makes each parent SearchActivity finish in onActivityResult,
                // so this tap closes every stacked category level.
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    @Override
    public void createInterface() {
        Bundle bundle = getIntent().getExtras();
        // This extra must be present, since the child query below reads its category ID.
        parentCategoryItem = (CategoryItem) bundle.getSerializable("categoryItem");
        try {
            // Absent on the first level, in which case the list starts with the parent row.
            topCategory = (CategoryItem) bundle.getSerializable("topCategory");
        } catch (Exception e) {

        } finally {
            if (topCategory != null) {
                arrayList.add(topCategory);
            }
        }
        // The parent sits at index 0 without a top row and at index 1 with one; the click handler
        // relies on this.
        arrayList.add(parentCategoryItem);

        try {
            if (type == 0) {
                // Direct children are the rows whose topCategoryID equals the parent's category
                // ID.
                ArrayList<CategoryItem> data = (ArrayList<CategoryItem>) MainActivity.dbHelper.getCategoryItems().queryBuilder().where().eq("topCategoryID", parentCategoryItem.getCategoryID()).query();
                for (CategoryItem item : data) {
                    // Skips a child that repeats the top row, the parent row or an earlier child.
                    if (!isContain(item)){
                        arrayList.add(item);
                    }
                }
            } else {
                ArrayList<BasketCategoryItem> data = (ArrayList<BasketCategoryItem>) MainActivity.dbHelper.getBasketCategoryItems().queryBuilder().where().eq("topCategoryID", parentCategoryItem.getCategoryID()).query();
                for (BasketCategoryItem item : data) {
                    // Basket rows are converted to CategoryItem so both tables share one list,
                    // adapter and click logic.
                    CategoryItem tmp = new CategoryItem(item);
                    if (!isContain(tmp)){
                        arrayList.add(tmp);
                    }
                }
            }
        } catch (SQLException e) {
            // On a query failure the list keeps only the top and parent rows.
            e.printStackTrace();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // With a top row, row 0 is the level above, and finishing returns to the
                        // screen that shows it; the result stays RESULT_CANCELED, so that screen
                        // stays open.
                        if (position == 0) {
                            if (topCategory != null) {
                                finish();
                            } else {
                                // Without a top row, row 0 is the parent itself, opened as a goods
                                // list. Type 0 sends requestType 0 here but 1 for a leaf child;
                                // types other than 0, 1 and 2 send no requestType. The "type"
                                // extra is 7 on every path.
                                CategoryItem categoryItem = arrayList.get(position);
                                Intent intent = new Intent(SearchActivity.this, GoodListActivity.class);
                                if (type == 0) {
                                    intent.putExtra("requestType", 0);
                                } else if (type == 1) {
                                    intent.putExtra("requestType", 3);
                                } else if (type == 2) {
                                    intent.putExtra("requestType", 4);
                                }
                                intent.putExtra("categoryID", categoryItem.getCategoryID());
                                intent.putExtra("title", categoryItem.getCategoryName());
                                intent.putExtra("type", 7);
                                startActivity(intent);
                            }
                        } else {
                            // With a top row the parent sits at row 1 and opens the same way as
                            // row 0 does on a first level.
                            if (position == 1 && topCategory != null) {
                                CategoryItem categoryItem = arrayList.get(position);
                                Intent intent = new Intent(SearchActivity.this, GoodListActivity.class);
                                if (type == 0) {
                                    intent.putExtra("requestType", 0);
                                } else if (type == 1) {
                                    intent.putExtra("requestType", 3);
                                } else if (type == 2) {
                                    intent.putExtra("requestType", 4);
                                }
                                intent.putExtra("categoryID", categoryItem.getCategoryID());
                                intent.putExtra("title", categoryItem.getCategoryName());
                                intent.putExtra("type", 7);
                                startActivity(intent);
                            } else {
                                CategoryItem categoryItem = arrayList.get(position);
                                // A child that has sub-items opens a nested level; otherwise it
                                // opens the goods list directly.
                                if (categoryItem.isHasItems()) {
                                    Intent intent = new Intent(SearchActivity.this, SearchActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("categoryItem", categoryItem);
                                    bundle.putInt("categoryShowType", type);
                                    // Both branches pass the current parent, so the nested screen
                                    // always shows it as row 0, and tapping that row returns here.
                                    if (topCategory != null) {
                                        bundle.putSerializable("topCategory", parentCategoryItem);
                                    } else {
                                        bundle.putSerializable("topCategory", parentCategoryItem);
                                    }
                                    intent.putExtras(bundle);
                                    // Request code 10 matches the check in onActivityResult.
                                    startActivityForResult(intent, 10);
                                } else {

                                    Intent intent = new Intent(SearchActivity.this, GoodListActivity.class);
                                    if (type == 0) {
                                        intent.putExtra("requestType", 1);
                                    } else if (type == 1) {
                                        intent.putExtra("requestType", 3);
                                    } else if (type == 2) {
                                        intent.putExtra("requestType", 4);
                                    }
                                    intent.putExtra("categoryID", categoryItem.getCategoryID());
                                    intent.putExtra("title", categoryItem.getCategoryName());
                                    intent.putExtra("type", 7);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                })
        );

        // True exactly when a top row is present; the adapter receives this flag.
        boolean isInCat = false;
        if (topCategory != null) {
            isInCat = true;
        }

        categoryAdapter = new CategoryAdapter(this, arrayList, 0, isInCat);
        recyclerView.setAdapter(categoryAdapter);
    }

    /**
     * Linear scan of the rows built so far; a match needs an equal category ID and the same name
     * ignoring case, e.g. ID 7 "Milk" matches ID 7 "MILK" but not ID 8 "Milk".
     */
    private boolean isContain(CategoryItem item) {
        boolean result = false;
        for (CategoryItem listed : arrayList) {
            if (listed.getCategoryID() == item.getCategoryID() && listed.getCategoryName().equalsIgnoreCase(item.getCategoryName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a nested level returning RESULT_OK closes this screen; a cancelled result leaves it
        // open.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
