/*
 * A full-screen dialog for editing a geofence area's center and radius. The three text inputs hold
 * the draft. Map clicks, marker drags and the current-location button all write coordinates into
 * them and then redraw the map marker and circle, while text watchers keep the save menu item in
 * step. Drafts are checked through GeofenceEditorDraft, and saving goes through the
 * GeofenceViewModel it shares with its parent fragment. The binding and map objects live only
 * between onViewCreated and onDestroyView, so async callbacks check for them before use.
 */
package com.raltebex.app.ui.geofence

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import com.raltebex.app.R
import com.raltebex.app.data.geofence.GeofencePermissions
import com.raltebex.app.databinding.DialogGeofenceAreaEditorBinding
import com.raltebex.app.ui.common.RaltebexTopAppBar
import com.raltebex.app.ui.devices.DeviceViewModels
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class GeofenceAreaEditorDialog : DialogFragment() {

    /**
     * Scoped to the parent fragment, so the dialog reads and writes the same state the parent
     * shows. requireParentFragment throws IllegalStateException if the dialog is not shown from a
     * fragment's child fragment manager.
     */
    private val viewModel: GeofenceViewModel by viewModels(
        ownerProducer = { requireParentFragment() },
        factoryProducer = { DeviceViewModels.factory },
    )

    /**
     * Cleared in onDestroyView, which lets the location callback tell whether the view still
     * exists.
     */
    private var binding: DialogGeofenceAreaEditorBinding? = null
    private var googleMap: GoogleMap? = null
    /**
     * The marker and circle are created on the first applyInputsToMap call with parseable
     * coordinates, then moved in place rather than re-added.
     */
    private var centerMarker: com.google.android.gms.maps.model.Marker? = null
    private var radiusCircle: com.google.android.gms.maps.model.Circle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is built, which is why it is called in
        // onCreate rather than a later callback.
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_Raltebex_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_geofence_area_editor, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val b = DialogGeofenceAreaEditorBinding.bind(view)
        binding = b

        val topAppBar = b.appBar.topAppBar
        topAppBar.setNavigationIcon(R.drawable.ic_close_24)
        // The close icon dismisses without saving.
        RaltebexTopAppBar.bind(
            topAppBar,
            R.string.geofence_area_title,
            R.string.geofence_area_sheet_cancel,
        ) { dismiss() }

        topAppBar.inflateMenu(R.menu.menu_geofence_area_editor)
        topAppBar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_save_area -> {
                    saveAndDismiss(b)
                    true
                }
                else -> false
            }
        }

        // Prefill happens only on first creation. After recreation the EditTexts restore their own
        // text, and overwriting it would drop the user's edits.
        if (savedInstanceState == null) {
            val area = viewModel.state.value.area
            if (area != null) {
                b.inputLatitude.setText(area.latitude.toString())
                b.inputLongitude.setText(area.longitude.toString())
                b.inputRadius.setText(area.radiusMeters.toString())
            }
        }

        b.buttonUseCurrentLocation.setOnClickListener {
            fillCurrentLocation()
        }

        // Only radius edits redraw the map from here. The latitude and longitude watchers refresh
        // just the save state.
        b.inputRadius.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                applyInputsToMap(b)
                refreshSaveEnabled(b)
            }
        })
        b.inputLatitude.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                refreshSaveEnabled(b)
            }
        })
        b.inputLongitude.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                refreshSaveEnabled(b)
            }
        })

        // The prefill above ran before the watchers were attached, so the initial enabled state
        // has to be set explicitly.
        refreshSaveEnabled(b)
        setUpMap(b)
    }

    /**
     * With googleMap null, applyInputsToMap and the camera helpers return early instead of
     * touching a map whose view is gone.
     */
    override fun onDestroyView() {
        googleMap = null
        centerMarker = null
        radiusCircle = null
        binding = null
        super.onDestroyView()
    }

    /**
     * Returns silently when the draft is invalid. The area is saved only when the inputs differ
     * from the stored one, and the second check closes the dialog only if the view model's state
     * now matches the inputs. If it does not, the dialog stays open.
     */
    private fun saveAndDismiss(b: DialogGeofenceAreaEditorBinding) {
        val pending = pendingArea(b) ?: return
        if (hasPendingChanges(b)) {
            viewModel.saveArea(pending.latitude, pending.longitude, pending.radiusMeters)
        }
        // Only close once the saved area matches the inputs.
        if (!hasPendingChanges(b)) {
            dismiss()
        }
    }

    private fun refreshSaveEnabled(b: DialogGeofenceAreaEditorBinding) {
        // The safe call leaves nothing to do if the menu item is not found.
        b.appBar.topAppBar.menu.findItem(R.id.action_save_area)?.isEnabled = pendingArea(b) != null
    }

    /**
     * The raw strings go to GeofenceEditorDraft unparsed, so every validation rule lives there.
     */
    private fun pendingArea(b: DialogGeofenceAreaEditorBinding) =
        GeofenceEditorDraft.pendingArea(
            b.inputLatitude.text.toString(),
            b.inputLongitude.text.toString(),
            b.inputRadius.text.toString(),
            150f,
        )

    private fun hasPendingChanges(b: DialogGeofenceAreaEditorBinding) =
        GeofenceEditorDraft.hasPendingChanges(
            b.inputLatitude.text.toString(),
            b.inputLongitude.text.toString(),
            b.inputRadius.text.toString(),
            150f,
            viewModel.state.value.area,
        )

    private fun setUpMap(b: DialogGeofenceAreaEditorBinding) {
        // Without a configured map key, the map and its hint are hidden and a notice is shown
        // instead. The text inputs still work alone.
        if (!GeofenceMapKey.isConfigured()) {
            b.containerMap.visibility = View.GONE
            b.textMapHint.visibility = View.GONE
            b.textMapUnavailable.visibility = View.VISIBLE
            return
        }

        b.containerMap.visibility = View.VISIBLE
        b.textMapHint.visibility = View.VISIBLE
        b.textMapUnavailable.visibility = View.GONE

        // Reusing the fragment found by tag after recreation avoids stacking a second map into the
        // container.
        val mapFragment = childFragmentManager.findFragmentByTag(TAG_MAP)
            as? SupportMapFragment
            ?: SupportMapFragment.newInstance().also { fragment ->
                childFragmentManager.beginTransaction()
                    .add(R.id.container_map, fragment, TAG_MAP)
                    .commit()
            }

        // The callback can arrive after onDestroyView, when b would be a stale binding.
        mapFragment.getMapAsync { map ->
            // The view may already be gone when the map becomes ready.
            if (view == null) return@getMapAsync
            onMapReady(b, map)
        }
    }

    /**
     * Listeners are set first, then the marker and circle are drawn from the current inputs, then
     * the camera is placed.
     */
    private fun onMapReady(b: DialogGeofenceAreaEditorBinding, map: GoogleMap) {
        googleMap = map
        map.setOnMapClickListener { latLng ->
            writeCenterToInputs(b, latLng)
        }
        map.setOnMarkerDragListener(object : com.google.android.gms.maps.GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: com.google.android.gms.maps.model.Marker) = Unit

            override fun onMarkerDrag(marker: com.google.android.gms.maps.model.Marker) {
                // During a drag only the circle follows the marker. The inputs are written once at
                // drag end, so the text watchers fire once per drag rather than on every move.
                radiusCircle?.center = marker.position
            }

            override fun onMarkerDragEnd(marker: com.google.android.gms.maps.model.Marker) {
                writeCenterToInputs(b, marker.position)
            }
        })
        applyInputsToMap(b)
        moveCameraToInitialTarget()
    }

    /**
     * setText fires the coordinate watchers, which only refresh the save state. The explicit
     * applyInputsToMap then moves the marker and circle.
     */
    private fun writeCenterToInputs(
        b: DialogGeofenceAreaEditorBinding,
        latLng: LatLng,
    ) {
        b.inputLatitude.setText(latLng.latitude.toString())
        b.inputLongitude.setText(latLng.longitude.toString())
        applyInputsToMap(b)
    }

    /**
     * Leaves the existing marker and circle untouched when there is no map or either coordinate
     * fails to parse. An unparseable radius falls back to 150 m: latitude "47.1", longitude "8.5"
     * and an empty radius give a 150.0 m circle centred at (47.1, 8.5).
     */
    private fun applyInputsToMap(b: DialogGeofenceAreaEditorBinding) {
        val map = googleMap ?: return
        val lat = b.inputLatitude.text.toString().toDoubleOrNull() ?: return
        val lng = b.inputLongitude.text.toString().toDoubleOrNull() ?: return
        val radius = b.inputRadius.text.toString().toFloatOrNull()
            ?: 150f
        val center = LatLng(lat, lng)

        val marker = centerMarker
        if (marker != null) {
            marker.position = center
        } else {
            centerMarker = map.addMarker(
                MarkerOptions()
                    .position(center)
                    .draggable(true),
            )
        }

        // apply returns the non-null circle, so run executes only when no circle exists yet.
        radiusCircle?.apply {
            this.center = center
            this.radius = radius.toDouble()
        } ?: run {
            radiusCircle = map.addCircle(
                CircleOptions()
                    .center(center)
                    .radius(radius.toDouble()),
            )
        }
    }

    /**
     * Centers on the stored area if there is one. Otherwise it uses the last known location when
     * fine location is granted, and otherwise the map keeps its default camera.
     */
    private fun moveCameraToInitialTarget() {
        val map = googleMap ?: return
        val area = viewModel.state.value.area
        if (area != null) {
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(area.latitude, area.longitude),
                    MAP_ZOOM,
                ),
            )
            return
        }
        // Unlike fillCurrentLocation, this path never asks for permission.
        if (!GeofencePermissions.read(requireContext()).fineLocationGranted) return
        val client = LocationServices.getFusedLocationProviderClient(requireContext())
        client.lastLocation
            .addOnSuccessListener { location ->
                if (location != null) {
                    // Uses googleMap? because the view may be destroyed before the location
                    // arrives.
                    googleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(location.latitude, location.longitude),
                            MAP_ZOOM,
                        ),
                    )
                }
            }
    }

    private fun fillCurrentLocation() {
        // Without permission, the request is handed to the parent if it is a
        // GeofenceLocationFragment. The user has to press the button again after granting.
        if (!GeofencePermissions.read(requireContext()).fineLocationGranted) {
            (requireParentFragment() as? GeofenceLocationFragment)?.requestForegroundLocation()
            return
        }
        val client = LocationServices.getFusedLocationProviderClient(requireContext())
        client.lastLocation
            .addOnSuccessListener { location ->
                val b = binding ?: return@addOnSuccessListener
                // A null location shows the unavailable hint. A later successful fix hides it
                // again.
                b.textCurrentLocationUnavailable.visibility =
                    if (location == null) View.VISIBLE else View.GONE
                if (location == null) return@addOnSuccessListener
                b.inputLatitude.setText(location.latitude.toString())
                b.inputLongitude.setText(location.longitude.toString())
                applyInputsToMap(b)
                googleMap?.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(location.latitude, location.longitude),
                        MAP_ZOOM,
                    ),
                )
            }
    }

    companion object {
        const val TAG = "geofence_area_editor"
        private const val TAG_MAP = "geofence_map"
        /**
         * Shared zoom level for every camera move in this dialog.
         */
        private const val MAP_ZOOM = 15f
    }
}
