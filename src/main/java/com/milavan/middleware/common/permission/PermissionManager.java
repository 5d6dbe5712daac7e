package com.milavan.middleware.common.permission;

import java.util.ArrayList;
import java.util.List;

/**
 * The products and their menu entries that the module routers register, and which of them the
 * logged-in user holds: setPermission marks an entry valid when the server's permission list has
 * its code for its product.
 */
public class PermissionManager {

    private static final List<Product> sProducts = new ArrayList<Product>();

    private static List<com.milavan.middleware.common.entity.user.Permission> sServerPermissions;

    /**
     * Registers a product tile; a product registered twice is kept once.
     */
    public static synchronized void addProduct(Product product) {
        if (product != null && !sProducts.contains(product)) {
            sProducts.add(product);
        }
    }

    public static synchronized List<Product> getProducts() {
        return new ArrayList<Product>(sProducts);
    }

    /**
     * The tiles of the home screen: shown, not hidden, and holding a valid entry.
     */
    public static synchronized List<Product> getShowProducts() {
        List<Product> list = new ArrayList<Product>();
        for (Product product : sProducts) {
            if (product.isShow() && !product.isHide() && product.hasValidPermissions()) {
                list.add(product);
            }
        }
        return list;
    }

    public static synchronized Product getProductByProductTitle(String title) {
        if (title == null) {
            return null;
        }
        for (Product product : sProducts) {
            if (title.equals(product.getTitle())) {
                return product;
            }
        }
        return null;
    }

    /**
     * Takes the server's permission list of the logged-in user and marks the registered entries
     * it names valid (code ignoring case, same product), those registered without a title taking
     * the server's; all others become invalid.
     */
    public static synchronized void setPermission(List<com.milavan.middleware.common.entity.user.Permission> permissions) {
        sServerPermissions = permissions;
        for (Product product : sProducts) {
            for (Permission permission : product.getPermissions()) {
                apply(product, permission);
                for (Permission child : permission.getPermissions()) {
                    apply(product, child);
                }
            }
        }
    }

    private static void apply(Product product, Permission permission) {
        com.milavan.middleware.common.entity.user.Permission server = findServerPermission(permission.getCode(), product.getValue());
        permission.setValid(server != null);
        if (server != null) {
            permission.setServerTitle(server.getTitle());
        }
        if (server != null && server.getId() != null) {
            try {
                permission.setId(server.getIdLong());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private static com.milavan.middleware.common.entity.user.Permission findServerPermission(String code, int productId) {
        if (sServerPermissions == null || code == null) {
            return null;
        }
        for (com.milavan.middleware.common.entity.user.Permission server : sServerPermissions) {
            if (server != null && code.equalsIgnoreCase(server.getCode()) && server.getProductId() == productId) {
                return server;
            }
        }
        return null;
    }

    public static synchronized List<com.milavan.middleware.common.entity.user.Permission> getServerPermissions() {
        return sServerPermissions;
    }

    /**
     * Forgets the user's permissions: every entry becomes invalid.
     */
    public static synchronized void clearPermission() {
        setPermission(null);
    }

    /**
     * The held entries of all products, groups replaced by their held children.
     */
    public static synchronized List<Permission> getAllValidPermissionsWithoutGroup() {
        List<Permission> list = new ArrayList<Permission>();
        for (Product product : sProducts) {
            for (Permission permission : product.getValidPermissionsWithoutGroup()) {
                if (!list.contains(permission)) {
                    list.add(permission);
                }
            }
        }
        return list;
    }

    public static synchronized Permission getPermissionByCode(String code, int productId) {
        for (Product product : sProducts) {
            if (product.getValue() == productId) {
                Permission permission = product.getPermission(code);
                if (permission != null) {
                    return permission;
                }
            }
        }
        return null;
    }

    /**
     * The entry with this code in any product.
     */
    public static synchronized Permission getPermissionByCode(String code) {
        for (Product product : sProducts) {
            Permission permission = product.getPermission(code);
            if (permission != null) {
                return permission;
            }
        }
        return null;
    }
}
