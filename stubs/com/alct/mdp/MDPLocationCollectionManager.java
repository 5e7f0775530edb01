/*
 * Stand-in for the com.alct.mdp freight SDK and its server (neither can be had here). It keeps in
 * memory what the server would: the registered driver, where each shipment stands in the order
 * pickup, unload, sign, pod, the photos of each step, and the driver's invoices that pod makes.
 * It answers at once, on the caller's thread.
 */
package com.alct.mdp;

import android.content.Context;

import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Identity;
import com.alct.mdp.model.Image;
import com.alct.mdp.model.Location;
import com.alct.mdp.response.GetInvoicesResponse;
import com.alct.mdp.response.GetInvoicesResponse.Invoice;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MDPLocationCollectionManager {
    private static final int PICKUP = 1;
    private static final int UNLOAD = 2;
    private static final int SIGN = 3;
    private static final int POD = 4;
    private static final String[] STEP_NAMES = {"", "装货", "卸货", "签收", "回单"};

    private static Identity driver;
    /** Per driver identity: each shipment code with the last step it reached. */
    private static final Map<String, Map<String, Shipment>> shipments = new HashMap<>();
    private static final Map<String, List<Invoice>> invoices = new HashMap<>();

    private static class Shipment {
        int step;
        final Map<Integer, byte[]> images = new HashMap<>();
    }

    private MDPLocationCollectionManager() {
    }

    public static synchronized void register(Context context, Identity identity, OnResultListener listener) {
        if (identity == null || blank(identity.getAppIdentity()) || blank(identity.getAppKey())
                || blank(identity.getEnterpriseCode()) || blank(identity.getDriverIdentity())) {
            listener.onFailure("MDP100", "身份信息不完整");
            return;
        }
        driver = identity;
        listener.onSuccess();
    }

    public static synchronized void pickup(Context context, String shipmentCode, Location location, OnResultListener listener) {
        if (registered(listener)) {
            if (location == null || (location.getBaiduLatitude() == 0 && location.getBaiduLongitude() == 0)) {
                listener.onFailure("MDP110", "缺少装货位置");
            } else {
                step(shipmentCode, PICKUP, listener);
            }
        }
    }

    public static synchronized void unload(Context context, String shipmentCode, Location location, OnResultListener listener) {
        if (registered(listener)) {
            if (shipment(shipmentCode).step >= UNLOAD) {
                listener.onFailure("OB010201", "运单已卸货");
            } else {
                step(shipmentCode, UNLOAD, listener);
            }
        }
    }

    public static synchronized void sign(Context context, String shipmentCode, Location location, List<Goods> goods, OnResultListener listener) {
        if (registered(listener)) {
            if (goods == null || goods.isEmpty() || goods.contains(null)) {
                listener.onFailure("MDP130", "签收货物不能为空");
            } else {
                step(shipmentCode, SIGN, listener);
            }
        }
    }

    public static synchronized void pod(Context context, String shipmentCode, Location location, OnResultListener listener) {
        if (registered(listener) && step(shipmentCode, POD, listener)) {
            driverInvoices().add(new Invoice("DI" + shipmentCode, shipmentCode));
        }
    }

    public static synchronized void uploadPickupImage(Context context, String shipmentCode, Image image, OnResultListener listener) {
        upload(shipmentCode, image, PICKUP, listener);
    }

    public static synchronized void uploadUnloadImage(Context context, String shipmentCode, Image image, OnResultListener listener) {
        upload(shipmentCode, image, UNLOAD, listener);
    }

    public static synchronized void uploadPODImage(Context context, String shipmentCode, Image image, OnResultListener listener) {
        upload(shipmentCode, image, POD, listener);
    }

    public static synchronized void getInvoices(Context context, String enterpriseCode, int pageSize, int pageNumber, OnDownloadResultListener listener) {
        if (driver == null) {
            listener.onFailure("MDP001", "司机未注册");
        } else if (!driver.getEnterpriseCode().equals(enterpriseCode)) {
            listener.onFailure("MDP160", "企业编码不符");
        } else if (pageSize < 1 || pageNumber < 1) {
            listener.onFailure("MDP161", "分页参数错误");
        } else {
            List<Invoice> all = driverInvoices();
            int from = (int) Math.min((long) (pageNumber - 1) * pageSize, all.size());
            int to = (int) Math.min((long) from + pageSize, all.size());
            listener.onSuccess(new GetInvoicesResponse(all.size(), new ArrayList<>(all.subList(from, to))));
        }
    }

    public static synchronized void confirmInvoice(Context context, String enterpriseCode, String driverInvoiceCode, OnResultListener listener) {
        if (!registered(listener)) {
            return;
        }
        if (!driver.getEnterpriseCode().equals(enterpriseCode)) {
            listener.onFailure("MDP160", "企业编码不符");
            return;
        }
        for (Invoice invoice : driverInvoices()) {
            if (invoice.getDriverInvoiceCode().equals(driverInvoiceCode) && !invoice.isConfirmed()) {
                invoice.setConfirmed(true);
                listener.onSuccess();
                return;
            }
        }
        listener.onFailure("MDP170", "发票不存在或已确认");
    }

    private static boolean registered(OnResultListener listener) {
        if (driver == null) {
            listener.onFailure("MDP001", "司机未注册");
        }
        return driver != null;
    }

    /** Moves the shipment to the step that follows the one it reached; any other step fails with its own code. */
    private static boolean step(String shipmentCode, int step, OnResultListener listener) {
        Shipment shipment = shipment(shipmentCode);
        if (shipment.step != step - 1) {
            listener.onFailure("MDP1" + step + "1", STEP_NAMES[step] + "顺序错误");
            return false;
        }
        shipment.step = step;
        listener.onSuccess();
        return true;
    }

    private static void upload(String shipmentCode, Image image, int step, OnResultListener listener) {
        if (!registered(listener)) {
            return;
        }
        Shipment shipment = shipment(shipmentCode);
        if (shipment.step < step) {
            listener.onFailure("MDP15" + step, "运单未" + STEP_NAMES[step]);
            return;
        }
        String data = image == null ? null : image.getFileData();
        int comma = data == null ? -1 : data.indexOf(";base64,");
        byte[] bytes = null;
        if (data != null && data.startsWith("data:") && comma > 0) {
            try {
                bytes = Base64.getDecoder().decode(data.substring(comma + ";base64,".length()));
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
        }
        if (bytes == null || bytes.length == 0) {
            listener.onFailure("MDP150", "图片数据错误");
            return;
        }
        shipment.images.put(step, bytes);
        listener.onSuccess();
    }

    private static Shipment shipment(String shipmentCode) {
        Map<String, Shipment> own = shipments.computeIfAbsent(driver.getDriverIdentity(), k -> new HashMap<>());
        return own.computeIfAbsent(shipmentCode, k -> new Shipment());
    }

    private static List<Invoice> driverInvoices() {
        return invoices.computeIfAbsent(driver.getDriverIdentity(), k -> new ArrayList<>());
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
