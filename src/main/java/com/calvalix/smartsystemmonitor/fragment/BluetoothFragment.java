/*
 * Shows the Bluetooth adapter's MAC address, name and scan-mode visibility as a three-row list,
 * and a button switches the adapter on or off. onResume and a receiver for
 * ACTION_SCAN_MODE_CHANGED follow the same order. GetScanMode writes strMode, GetBluetoothInfo
 * rebuilds mList from it, and DisplayList puts mList into a new adapter. When the device has no
 * adapter, a toast says so and the list is never filled.
 */
package com.calvalix.smartsystemmonitor.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.calvalix.smartsystemmonitor.R;
import com.calvalix.smartsystemmonitor.adapter.ItemListAdapter;
import com.calvalix.smartsystemmonitor.model.Item;

import java.util.ArrayList;

public class BluetoothFragment extends Fragment implements View.OnClickListener {

	private Button btnBluetooth;
	private BluetoothAdapter bAdapter;
	private ArrayList<Item> mList;
	private ItemListAdapter adapter;
	private ListView lvBluetoothInfo;
	private String strMode = "nnnn";
	
	public BluetoothFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.bluetooth_fragment_layout, container, false);
		
		btnBluetooth = (Button)root.findViewById(R.id.btnBluetooth);
		btnBluetooth.setOnClickListener(this);
		
		lvBluetoothInfo = (ListView)root.findViewById(R.id.lvBluetoothInfo);

		bAdapter = BluetoothAdapter.getDefaultAdapter();
		
		// getDefaultAdapter returns null on a device without Bluetooth. The button then keeps its
		// layout background, and the receiver below is still registered.
		if(bAdapter == null)
		{
			Toast.makeText(getActivity(), "Bluetooth adapter is not avaiable on your device", Toast.LENGTH_LONG).show();
		}
		else
		{
			if(bAdapter.isEnabled())
				btnBluetooth.setBackgroundResource(R.drawable.bluetooth_ico);
			else
				btnBluetooth.setBackgroundResource(R.drawable.bluetooth_disable);
		}
		
		getActivity().registerReceiver(this.bReceiver, new IntentFilter(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED));
				
		return root;
	}

    private BroadcastReceiver bReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)){
           
                // ERROR is used as the default because it matches no case in GetScanMode, so a
                // broadcast without the extra keeps the previous strMode.
                int mode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR);
                GetScanMode(mode);
                GetBluetoothInfo(strMode);
                DisplayList();
            }
        }
    };
    
    /**
     * Only the three listed modes change strMode. Any other code leaves the last label in place,
     * or the field's initial value if none has been set yet.
     */
    private void GetScanMode(int mode){
        switch(mode){
        case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
            strMode = "Visible";
            break;
        case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
            strMode = "Connectable";
            break;
        case BluetoothAdapter.SCAN_MODE_NONE:
            strMode = "Not visible";
            break;
        }
    }
 
	@Override
	public void onResume() {
		super.onResume();
		
		// With no adapter, the scan mode, address and name can't be read, so the list stays empty.
		if(bAdapter != null)
		{
			int mode = bAdapter.getScanMode();
			GetScanMode(mode);
			GetBluetoothInfo(strMode);
			DisplayList();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(this.bReceiver);
	}

	private void DisplayList() {
		adapter = new ItemListAdapter(getActivity(), mList);
        lvBluetoothInfo.setAdapter(adapter);
	}

	/**
	 * Dereferences bAdapter. onResume checks it for null before calling.
	 */
	private void GetBluetoothInfo(String mode)
	{
		mList = new ArrayList<Item>();
		Item mItem = new Item("MAC Address", bAdapter.getAddress());
		Item mItem1 = new Item("Device Name", bAdapter.getName());
		Item mItem2 = new Item("Device Visibility", mode);
		
		mList.add(mItem);
		mList.add(mItem1);
		mList.add(mItem2);
	}
	
	@Override
	public void onClick(View v) {
		if(bAdapter != null)
		{
			// The icon is changed at once and does not wait for the adapter to finish turning on
			// or off.
			if(!bAdapter.isEnabled())
			{
				bAdapter.enable();
				btnBluetooth.setBackgroundResource(R.drawable.bluetooth_ico);
			}
			else
			{
				bAdapter.disable();
				btnBluetooth.setBackgroundResource(R.drawable.bluetooth_disable);
			}
		}
	}

}
