/*
 * Shows a pick list of provinces, districts or sub-districts, chosen by the REQUEST_SERVICE extra,
 * and returns the tapped entry as JSON. onBaseCreate reads the request type, preselected row and
 * parent codes from the intent. setLayout builds the adapter and header. onBaseCreated shows the
 * loading popup and calls callService, whose callback fills both the typed list and the adapter
 * rows in the same order. A tap returns the entry at that position under "result" along with the
 * position itself; provinces first fetch their full record by id.
 */
package com.lormerex.homeprise.app.User.UserProfile.ShippingAddress;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lormerex.homeprise.BaseClass.BaseActivity;
import com.lormerex.homeprise.Model.District;
import com.lormerex.homeprise.Model.Province;
import com.lormerex.homeprise.Model.SubDistrict;
import com.lormerex.homeprise.R;
import com.lormerex.homeprise.Service.ServiceManager;
import com.lormerex.homeprise.app.AppHelper.PopupError;
import com.lormerex.homeprise.app.AppHelper.PopupLoading;
import com.lormerex.homeprise.app.AppHelper.ServiceErrorHelper;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter.SelectDropdownItem;
import com.lormerex.homeprise.app.User.UserProfile.ShippingAddress.ListAdapter.SelectDropdownListAdapter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SelectDataActivity extends BaseActivity {

    /**
     * Accepted REQUEST_SERVICE values; each one selects the service call, the header text and the
     * result type.
     */
    private final int SERVICE_PROVINCE = 1001;
    private final int SERVICE_DISTRICT = 1002;
    private final int SERVICE_SUB_DISTRICT = 1003;

    TextView headerText;
    RecyclerView listDropdown;
    SelectDropdownListAdapter adapter;
    PopupLoading loading;

    /**
     * Overwritten in onBaseCreate, where a missing extra gives 0, which matches none of the three
     * codes.
     */
    private int requestService = -1;
    /**
     * Row index passed to the adapter as the current selection; -1 when the extra is absent.
     */
    private int selected = -1;
    /**
     * Parent codes for the district and sub-district queries, defaulting to 1 when the extra is
     * missing.
     */
    private int provinceCode = 1;
    private int districtCode = 1;

    /**
     * Index i of each list matches adapter row i because rows are added from the list in order;
     * this lets the click handler look up an entry by its position.
     */
    List<Province> provinceList;
    List<District> districtList;
    List<SubDistrict> subDistrictList;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_select_data_dropdown;
    }

    @Override
    protected void onBaseCreate() {
        Intent i = getIntent();
        if(i != null){
            requestService = i.getIntExtra("REQUEST_SERVICE", 0);
            selected = i.getIntExtra("SELECTED", -1);

            provinceCode = i.getIntExtra("PROVINCE_ID", 1);
            districtCode = i.getIntExtra("DISTRICT_ID", 1);
        }
    }

    @Override
    protected void onBaseCreated() {
        loading = new PopupLoading(getCurrentActivity());
        provinceList = new ArrayList<>();
        districtList = new ArrayList<>();
        subDistrictList = new ArrayList<>();

        if(getIntent() != null){
            loading.show();
            callService(requestService);
        }
    }

    @Override
    protected void setLayout() {
        listDropdown = (RecyclerView)findViewById(R.id.view_recyclerview);
        headerText = (TextView)findViewById(R.id.headerText);

        listDropdown.setLayoutManager(new LinearLayoutManager(this));

        adapter = new SelectDropdownListAdapter(getCurrentActivity());
        // The preselected row is set before the adapter is attached to the list.
        adapter.setSelectedItem(selected);
        listDropdown.setAdapter(adapter);

        // Any other request value leaves the header text as the layout sets it.
        if(requestService == SERVICE_PROVINCE){
            headerText.setText(R.string.dropdown_shipping_address_province);
        }else if (requestService == SERVICE_DISTRICT){
            headerText.setText(R.string.dropdown_shipping_address_district);
        }else if(requestService == SERVICE_SUB_DISTRICT){
            headerText.setText(R.string.dropdown_shipping_address_sub_district);
        }

        adapter.setOnItemClickListener(new SelectDropdownListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SelectDropdownListAdapter.ViewHolder vh, SelectDropdownItem item, final int position) {

                Gson gson = new Gson();
                String resultString = "";

                // For provinces the list entry is not returned directly. Its id is used to fetch
                // the full Province, and that response becomes the result; on error the screen
                // stays open on the list.
                if(requestService == SERVICE_PROVINCE){
                    loading.show();
                    // get province detail before select
                    ServiceManager.getInstance().getProvince(provinceList.get(position).getId(), new ServiceManager.OnServiceResponse<Province>() {
                        @Override
                        public void onServiceResponse(Province province) {
                            loading.dismiss();
                            Intent i = new Intent();
                            i.putExtra("result", gson.toJson(province));
                            i.putExtra("position", position);
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }

                        @Override
                        public void onServiceError(Exception e) {
                            loading.dismiss();
                            new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                            ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
                        }
                    });
                    // Returns so that the shared result code below does not finish the screen
                    // before the detail fetch answers.
                    return;
                }else if (requestService == SERVICE_DISTRICT){
                    // Districts and sub-districts are returned as the list entry itself,
                    // serialised with Gson.
                    resultString = gson.toJson(districtList.get(position));
                }else if(requestService == SERVICE_SUB_DISTRICT){
                    resultString = gson.toJson(subDistrictList.get(position));
                }

                // The caller receives the entry as JSON under "result" and its row index under
                // "position".
                Intent i = new Intent();
                i.putExtra("result", resultString);
                i.putExtra("position", position);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
    }

    @Override
    protected void setEvent() {

    }

    /**
     * Runs the one query that matches requestService. Each success handler appends the response to
     * its typed list, adds one row per entry, refreshes the adapter once and dismisses the loading
     * popup. Each error handler dismisses the popup, shows the message and passes the exception to
     * ServiceErrorHelper.
     */
    private void callService(int requestService){

        if(requestService == SERVICE_PROVINCE){
            ServiceManager.getInstance().getProvince(new ServiceManager.OnServiceResponse<List<Province>>() {
                @Override
                public void onServiceResponse(List<Province> response) {
                    provinceList.addAll(response);
                    // Reads the typed list at i, which matches response at i only because the list
                    // was empty before addAll.
                    for(int i=0; i< response.size(); i++){
                        adapter.addItem(new SelectDropdownItem(provinceList.get(i).getId(), provinceList.get(i).getName()));
                    }
                    adapter.notifyDataSetChanged();
                    loading.dismiss();
                }

                @Override
                public void onServiceError(Exception e) {
                    loading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
                }
            });
        }else if (requestService == SERVICE_DISTRICT){
            // Districts are filtered by the provinceCode taken from the intent.
            ServiceManager.getInstance().getDistrict(provinceCode, new ServiceManager.OnServiceResponse<List<District>>() {
                @Override
                public void onServiceResponse(List<District> response) {
                    districtList.addAll(response);
                    for(int i=0; i< response.size(); i++){
                        adapter.addItem(new SelectDropdownItem(districtList.get(i).getId(), districtList.get(i).getName()));
                    }
                    adapter.notifyDataSetChanged();
                    loading.dismiss();
                }

                @Override
                public void onServiceError(Exception e) {
                    loading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
                }
            });
        }else if(requestService == SERVICE_SUB_DISTRICT){
            // Sub-districts need both the province code and the district code.
            ServiceManager.getInstance().getSubDistrict(provinceCode, districtCode, new ServiceManager.OnServiceResponse<List<SubDistrict>>() {
                @Override
                public void onServiceResponse(List<SubDistrict> response) {
                    subDistrictList.addAll(response);
                    for(int i=0; i< response.size(); i++){
                        adapter.addItem(new SelectDropdownItem(subDistrictList.get(i).getId(), subDistrictList.get(i).getName()));
                    }
                    adapter.notifyDataSetChanged();
                    loading.dismiss();
                }

                @Override
                public void onServiceError(Exception e) {
                    loading.dismiss();
                    new PopupError(getCurrentActivity(), e.getMessage(), PopupError.TIMER_LONG);
                    ServiceErrorHelper.getInstance().onServiceError(getCurrentActivity(), e);
                }
            });
        }
    }
}
