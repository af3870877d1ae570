/*
 * Shows a map where a device location fix, or a point picked by long press, starts a lookup of the
 * names that WSClient returns for a 1000 meter circle around that point, and lists those names in
 * a sliding drawer. Choosing a listed name starts a second lookup for that name at the same point,
 * and a successful reply is passed as JSON to QualityMapChartActivity. Location comes from a
 * Google Play services client that onStart builds only when a location provider is enabled, and
 * the map itself arrives later through onMapReady. Each background task sets the lock-guarded
 * isLoading flag before it starts and clears it when it finishes, and new points and row taps are
 * ignored while it is set.
 */
package br.ralvaro.simet.client.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import br.ralvaro.simet.client.android.R;
import br.ralvaro.simet.client.android.device.DeviceInfo;
import br.ralvaro.simet.client.android.model.RegionAvgPerAsnAndLocationModel;
import br.ralvaro.simet.client.android.net.WSClient;
import br.ralvaro.simet.client.android.ui.DashboardActivity;
import br.ralvaro.simet.client.android.ui.QualityMapChartActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

/**
 * Acts at once as the map-ready callback, the Play services connection listeners, the location
 * listener and a long-click listener; the view fields are bound in onCreateView and used later by
 * the tasks and the list code.
 */
public class QualityMapFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, GoogleMap.OnMapLongClickListener {

    /**
     * Request code for the permission request made in onMapReady, matched again in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_LOCATION_ENABLE = 0;
    /**
     * Point the list was last loaded for, or the fused provider's last known fix; written by
     * onLocationChanged, onMapLongClick and initLocationRequest, and it can be null until one of
     * them runs.
     */
    private Location currentLocation;
    private LocationRequest mLocationRequest;

    /**
     * Host activity, cast in onCreateView, so the fragment assumes a DashboardActivity host; the
     * no button of the provider dialog calls its selectItem.
     */
    private DashboardActivity context;

    private GoogleMap googleMap;
    /**
     * Built only in onStart when a location provider is enabled, so it stays null otherwise and
     * its users check for null first.
     */
    private GoogleApiClient mGoogleApiClient;

    private LinearLayout frag_qualitymap_loadingbarlyt;
    private Button frag_qualitymap_showasnbtn;
    private SlidingDrawer frag_qualitymap_slidingdrawer;
    private TextView frag_qualitymap_slidingdrawerplaceholder;
    private ListView frag_qualitymap_list;

    /**
     * Guards isLoading, which is true from a task's onPreExecute until its onPostExecute, so a new
     * point or a row tap cannot start another request while one is running.
     */
    private final Object lock = new Object();
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.frag_qualitymap, container, false);
        context = (DashboardActivity) this.getActivity();

        frag_qualitymap_loadingbarlyt = (LinearLayout) rootView.findViewById(R.id.frag_qualitymap_loadingbarlyt);
        frag_qualitymap_showasnbtn = (Button) rootView.findViewById(R.id.frag_qualitymap_showasnbtn);
        frag_qualitymap_slidingdrawer = (SlidingDrawer) rootView.findViewById(R.id.frag_qualitymap_slidingdrawer);
        frag_qualitymap_slidingdrawerplaceholder = (TextView) rootView.findViewById(R.id.frag_qualitymap_slidingdrawerplaceholder);
        frag_qualitymap_list = (ListView) rootView.findViewById(R.id.frag_qualitymap_list);

        // The map arrives asynchronously through onMapReady, so googleMap stays null until that
        // callback has run.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frag_qualitymap_map);
        mapFragment.getMapAsync(this);

        // Starts the drawer at a fixed 40 dp height; reloadDataList later grows it to fit the
        // returned names.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frag_qualitymap_slidingdrawer.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        frag_qualitymap_slidingdrawer.setLayoutParams(params);

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.googleMap = googleMap;

        // A nonzero result from DeviceInfo.checkNetwork is taken as a connection; with none, the
        // placeholder shows the no connection message and no location permission is asked for.
        if (DeviceInfo.checkNetwork(context) != 0) {
            // Both fine and coarse permissions must be granted before the my-location layer is
            // shown; otherwise they are requested and the answer arrives in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                initMyLocationEnable();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_ENABLE);
            }
            // Clears the flag before any request has run, so the first fix or long press is not
            // skipped.
            synchronized (lock) {
                isLoading = false;
            }
        } else {
            frag_qualitymap_loadingbarlyt.setVisibility(View.GONE);
            frag_qualitymap_slidingdrawer.setVisibility(View.GONE);
            frag_qualitymap_slidingdrawerplaceholder.setVisibility(View.VISIBLE);
            frag_qualitymap_slidingdrawerplaceholder.setText(getResources().getString(R.string.err_noconnection));
        }

        // Long presses are routed through onLocationChanged, so a picked point is treated like a
        // device fix: it is ignored while loading, and the camera moves to it at zoom 13.
        this.googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                if (!isLoading) {
                    Location location = new Location("");
                    location.setLatitude(latLng.latitude);
                    location.setLongitude(latLng.longitude);
                    onLocationChanged(location);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each provider check is wrapped on its own, so a failure in one still lets the other be
        // read; a failing check is logged and counts as disabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            Log.w("SimetMobile", ex.getLocalizedMessage());
        }

        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            Log.w("SimetMobile", ex.getLocalizedMessage());
        }

        // With both providers off, the Play services client is not built; the user can open the
        // location settings screen or be sent to the test screen through selectItem.
        if (!gps_enabled && !network_enabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage(context.getResources().getString(R.string.label_locationserviceabsent));
            dialog.setPositiveButton(context.getResources().getString(R.string.action_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(myIntent);
                }
            });
            dialog.setNegativeButton(context.getString(R.string.action_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    context.selectItem(R.id.nav_starttest);
                }
            });
            dialog.show();
        } else {
            // Connecting is asynchronous: onConnected starts the location updates, and errors go
            // to onConnectionFailed.
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a connected client is disconnected; onStart builds a fresh one on the next start
        // when a provider is enabled.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Stores the long-pressed point and redraws around it, without moving the camera and without
     * checking isLoading, unlike the anonymous listener set in onMapReady.
     */
    @Override
    public void onMapLongClick(LatLng location) {
        Location loc = new Location("");
        loc.setLatitude(location.latitude);
        loc.setLongitude(location.longitude);
        currentLocation = loc;
        setLocation(location);
    }

    /**
     * Does nothing without both permissions, which is why onRequestPermissionsResult calls it
     * again once they are granted while the client is connected.
     */
    private void initLocationRequest() {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Updates come at most every 10000 ms, no closer than 1000 ms apart, and only after a
            // move of 100 meters; each one is delivered to onLocationChanged.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setInterval(10000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setSmallestDisplacement(100);
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

            // Seeds currentLocation from the last known fix, which the fused provider may return
            // as null.
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        }
    }

    @Override
    public void onConnected(Bundle arg0) {
        // Location updates are started only here, because requestLocationUpdates needs a connected
        // client.
        initLocationRequest();
    }

    @Override
    public void onConnectionSuspended(int pFlag) {
        // Do Nothing
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("SimetMobile", "onConnectionFailed");
        if (result.hasResolution()) {
            try {
                // Lets Play services show its resolution screen on the host activity, with 9000 as
                // the request code; if the intent cannot be sent, the error is only logged.
                result.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                Log.w("SimetMobile", e.getLocalizedMessage());
                e.printStackTrace();
            }
        } else {
            Log.i("SimetMobile", "Location: no resolution is available");
        }
    }


    @SuppressWarnings("ResourceType")
    private void initMyLocationEnable() {
        // The same permission check guards the map call, since the annotation above only hides the
        // lint warning.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_LOCATION_ENABLE:
                // Only the first result is checked, which is the fine location entry of the
                // request made in onMapReady; updates start here only if the client has already
                // connected, otherwise onConnected starts them.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMyLocationEnable();
                    if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                        initLocationRequest();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs for each fused update and each anonymous long press; with the lock held it drops points
     * that arrive while a lookup is loading, so the marker, circle and list keep matching the
     * running request.
     */
    @Override
    public synchronized void onLocationChanged(Location location) {
        synchronized (lock) {
            if (!isLoading) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 13));
                currentLocation = location;
                setLocation(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    /**
     * Calling execute runs onPreExecute at once on this thread, so isLoading is already true when
     * the map is redrawn below.
     */
    private void setLocation(LatLng request) {
        new RequestAnsNamesTask(request.latitude, request.longitude, 1000).execute();

        // Clearing removes the previous marker and circle, then the new circle is drawn with the
        // same 1000 meter radius used for the lookup.
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(request));
        CircleOptions circleOptions = new CircleOptions().center(request).radius(1000).strokeColor(Color.RED).strokeWidth(1).fillColor(0x33d4223b);
        googleMap.addCircle(circleOptions);
    }

    /**
     * Fetches the names for one point off the main thread; lat and lon are kept so reloadDataList
     * can pass them on to the second lookup.
     */
    private class RequestAnsNamesTask extends AsyncTask<Void, Void, List<String>> {

        private WSClient client;
        private double lat, lon;
        private int radius;

        public RequestAnsNamesTask(double lat, double lon, int radius) {
            this.lat = lat;
            this.lon = lon;
            this.radius = radius;
        }

        @Override
        protected void onPreExecute() {
            // The flag is set first, then any open drawer is closed, the drawer and placeholder
            // are hidden and the loading bar is shown.
            synchronized (lock) {
                isLoading = true;
            }
            client = new WSClient();
            if (frag_qualitymap_slidingdrawer.isOpened()) {
                frag_qualitymap_slidingdrawer.close();
            }
            frag_qualitymap_loadingbarlyt.setVisibility(View.VISIBLE);
            frag_qualitymap_slidingdrawer.setVisibility(View.GONE);
            frag_qualitymap_slidingdrawerplaceholder.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected List<String> doInBackground(Void... args0) {
            return client.getAsnNamesByLocation(lat, lon, radius);
        }

        @Override
        protected void onPostExecute(List<String> response) {
            super.onPostExecute(response);

            // A status of 200 goes to reloadDataList, and an IllegalStateException from it, such
            // as getResources on a detached fragment, is only logged; any other status shows the
            // connection failure text.
            if (client.getStatus() == 200) {
                try {
                    reloadDataList(response, lat, lon);
                } catch (IllegalStateException ex) {
                    Log.w("SimetMobile", "QualityMapFragment/RequestAnsNamesTask: " + ex.getLocalizedMessage());
                }
            } else {
                frag_qualitymap_loadingbarlyt.setVisibility(View.GONE);
                frag_qualitymap_slidingdrawer.setVisibility(View.GONE);
                try {
                    frag_qualitymap_slidingdrawerplaceholder.setVisibility(View.VISIBLE);
                    frag_qualitymap_slidingdrawerplaceholder.setText(getResources().getString(R.string.label_conectionfail));
                } catch (Exception ex) {
                    Log.w("SimetMobile", ex.getLocalizedMessage());
                }
            }

            // Cleared in both branches so a failed lookup does not block later points.
            synchronized (lock) {
                isLoading = false;
            }
        }
    }

    /**
     * Sizes the drawer at 40 dp per name plus 48 dp, so three names give 168 dp, then either shows
     * the no tests placeholder for an empty list or fills the list, opens the drawer and moves the
     * camera.
     */
    public void reloadDataList(List<String> response, final double lat, final double lon) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) frag_qualitymap_slidingdrawer.getLayoutParams();
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, response.size() * 40 + 48, context.getResources().getDisplayMetrics());
        frag_qualitymap_slidingdrawer.setLayoutParams(params);
        if (response.size() == 0) {
            frag_qualitymap_loadingbarlyt.setVisibility(View.GONE);
            frag_qualitymap_slidingdrawer.setVisibility(View.GONE);
            frag_qualitymap_slidingdrawerplaceholder.setVisibility(View.VISIBLE);
            frag_qualitymap_slidingdrawerplaceholder.setText(getResources().getString(R.string.label_notestsmade));
        } else {
            frag_qualitymap_loadingbarlyt.setVisibility(View.GONE);
            frag_qualitymap_slidingdrawer.setVisibility(View.VISIBLE);
            frag_qualitymap_slidingdrawerplaceholder.setVisibility(View.GONE);
            // The button's right image is ic_colapse_w while the drawer is closed and ic_expand_w
            // while it is open, each scaled to 48 by 48 pixels; this call sets the closed state
            // before the listeners take over.
            frag_qualitymap_showasnbtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_alphazero), null, new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_colapse_w)).getBitmap(), 48, 48, true)), null);
            frag_qualitymap_slidingdrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                @Override
                public void onDrawerOpened() {
                    frag_qualitymap_showasnbtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_alphazero), null, new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_expand_w)).getBitmap(), 48, 48, true)), null);
                }
            });
            frag_qualitymap_slidingdrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    frag_qualitymap_showasnbtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_alphazero), null, new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_colapse_w)).getBitmap(), 48, 48, true)), null);
                }
            });
            ASNItemAdapter adapter = new ASNItemAdapter(response);
            frag_qualitymap_list.setAdapter(adapter);
            frag_qualitymap_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap while any lookup runs is ignored; the tapped row's icon and loading
                    // bar are passed to the task so progress shows in that row.
                    if (!isLoading) {
                        TextView frag_qualitymap_as_name = (TextView) view.findViewById(R.id.row_asnitem_name);
                        ImageView frag_qualitymap_nexticon = (ImageView) view.findViewById(R.id.row_asnitem_nexticon);
                        ProgressBar frag_qualitymap_loadingbar = (ProgressBar) view.findViewById(R.id.row_asnitem_loadingbar);
                        // The query uses the point the listed names were looked up for, and is
                        // not read from the list row.
                        // The type is fixed to MOVEL and the radius to 1000.
                        new RequestRegionAvgPerAsnAndLocationTask(frag_qualitymap_nexticon, frag_qualitymap_loadingbar, lat, lon, 1000, "MOVEL", frag_qualitymap_as_name.getText().toString()).execute();
                    }
                }
            });
            // Opening the drawer right after filling the list shows the names without a tap on the
            // handle.
            adapter.notifyDataSetChanged();
            frag_qualitymap_slidingdrawer.animateOpen();
            // Moves the camera center south by 0.0025 degrees per name, so four names give lat
            // minus 0.01 at zoom 13, which places the point higher on screen.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat - (0.0025 * response.size()), lon), 13));
        }
    }

    /**
     * Shows each name in a row_asnitem view; item ids are simply the positions.
     */
    private class ASNItemAdapter extends BaseAdapter {
        private final List<String> list;

        public ASNItemAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int pos) {
            return list.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            View v = view;
            // Only a missing row is inflated; a recycled row just gets its text replaced, so every
            // row keeps the same layout.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.row_asnitem, null);
            }
            TextView frag_servers_mainlist_one_networktype = (TextView) v.findViewById(R.id.row_asnitem_name);
            frag_servers_mainlist_one_networktype.setText(list.get(pos));
            return v;
        }
    }

    /**
     * Fetches data for one listed name at the list's point and, on success, opens the chart screen
     * with it.
     */
    private class RequestRegionAvgPerAsnAndLocationTask extends AsyncTask<Void, Void, RegionAvgPerAsnAndLocationModel> {

        private WSClient client;
        private ImageView nextIcon;
        private ProgressBar loadingBar;
        private double lat, lon;
        private int radius;
        private String as_name, type;

        public RequestRegionAvgPerAsnAndLocationTask(ImageView nextIcon, ProgressBar loadingBar, double lat, double lon, int radius, String type, String as_name) {
            this.nextIcon = nextIcon;
            this.loadingBar = loadingBar;
            this.lat = lat;
            this.lon = lon;
            this.radius = radius;
            this.type = type;
            this.as_name = as_name;
        }

        @Override
        protected void onPreExecute() {
            synchronized (lock) {
                isLoading = true;
            }
            // A new client per run keeps the status read in onPostExecute tied to this request
            // alone.
            client = new WSClient();
            nextIcon.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected RegionAvgPerAsnAndLocationModel doInBackground(Void... args0) {
            return client.getRegionAvgPerAsnAndLocation(lat, lon, radius, type, as_name);
        }

        @Override
        protected void onPostExecute(RegionAvgPerAsnAndLocationModel response) {
            super.onPostExecute(response);
            // On 200 the drawer is closed and the model is passed as a JSON string under the extra
            // key RegionAvgPerAsnAndLocation; any other status only shows a toast.
            if (client.getStatus() == 200) {
                if (frag_qualitymap_slidingdrawer.isOpened()) {
                    frag_qualitymap_slidingdrawer.close();
                }
                Intent myIntent = new Intent(context, QualityMapChartActivity.class);
                myIntent.putExtra("RegionAvgPerAsnAndLocation", response.toJson().toString());
                startActivity(myIntent);
            } else {
                Toast.makeText(context, getResources().getString(R.string.label_conectionfail), Toast.LENGTH_LONG).show();
            }
            // The row's icon and loading bar are restored and the flag is cleared in every case,
            // so the list stays usable after a failure.
            nextIcon.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            synchronized (lock) {
                isLoading = false;
            }
        }
    }

}
