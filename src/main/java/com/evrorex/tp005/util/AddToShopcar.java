/*
 * Keeps the shopping cart as a list of ShopcarBean objects stored under the key shopcarlist in
 * IApplication, encoded with Java serialization and then Base64. One lazily created instance holds
 * the in-memory list. Each single-bean add reloads that list from storage, then either raises the
 * quantity of the entry with the same id or appends the bean, and writes the whole list back. Both
 * add methods return 1 when the write succeeds and 0 when encoding fails.
 */
package com.evrorex.tp005.util;

import android.content.Context;
import android.util.Base64;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.ShopcarBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

public class AddToShopcar {

    private static AddToShopcar instance;
    // 将我加入购物车的商品存起来
    private List<ShopcarBean> mShopList = new ArrayList<>();

    public static AddToShopcar getInstance() {
        if (instance == null) {
            instance = new AddToShopcar();
        }
        return instance;
    }

    private AddToShopcar() {

    }

    /**
     * If nothing is stored, the list from earlier calls is kept. If the stored string can't be
     * decoded, the exception is printed and that earlier list is kept as well.
     */
    public int add(Context context, ShopcarBean bean) {
        try {
            // 先用这个方法给所有的list赋一下值，以便先判断有木有
            if (IApplication.getInstance().getStrValue("shopcarlist") != null) {
                mShopList = string2List(IApplication.getInstance().getStrValue("shopcarlist"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mShopList.size() > 0) {
            // 先判断是否已经有了这个商品
            for (int i = 0; i < mShopList.size(); i++) {
                ShopcarBean shopcarBean = mShopList.get(i);
                // Entries match by id using equals. On a match the string quantity is parsed and
                // rebuilt, so a stored "2" becomes "3". A non-numeric quantity throws
                // NumberFormatException out of add.
                if (shopcarBean.getId().equals(bean.getId())) {
                    //如果重复了就让数量加1
                    shopcarBean.setNum((Integer.parseInt(shopcarBean.getNum()) + 1) + "");
                    mShopList.set(i, shopcarBean);

                    try {
                        IApplication.getInstance().saveValue("shopcarlist", list2String(mShopList));
                        return 1;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return collectData(bean);
        } else {// 一个都没有就直接加入
            return collectData(bean);
        }
    }

    /**
     * Replaces the whole stored cart with the given list, without merging it and without touching
     * mShopList.
     */
    public int add(Context context, List<ShopcarBean> list) {

        try {
            IApplication.getInstance().saveValue("shopcarlist", list2String(list));
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The list and every bean in it must be serializable. Otherwise writeObject throws
     * NotSerializableException, an IOException that the add methods turn into 0.
     */
    public static String list2String(List<ShopcarBean> oneList) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(oneList);
        String listString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        oos.close(); // 关闭ObjectOutputStream
        return listString;
    }

    public static List<ShopcarBean> string2List(String listString) throws StreamCorruptedException, IOException,
            ClassNotFoundException {
        byte[] mByte = Base64.decode(listString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(mByte);
        ObjectInputStream ois = new ObjectInputStream(bais);
        @SuppressWarnings("unchecked")
        List<ShopcarBean> list = (List<ShopcarBean>) ois.readObject();
        return list;
    }

    /**
     * On a failed write the append is rolled back, so the in-memory list stays as it was before
     * the call.
     */
    private int collectData(ShopcarBean bean) {
        mShopList.add(bean);
        try {
            IApplication.getInstance().saveValue("shopcarlist", list2String(mShopList));
            return 1;
        } catch (IOException e) {
            mShopList.remove(bean);
            e.printStackTrace();
            return 0;
        }
    }
}
