/*
 * Keeps one app-wide copy of the user's cart and its id, and sends every cart change through
 * ServiceManager, replacing that copy with the Cart each successful response returns. init or
 * getUserCart should run first, since the mutators send the cached id, which stays 0 until a
 * profile with a cart or a response sets it. All calls are asynchronous: results arrive only
 * through the listener, and the count methods read whatever Cart was last stored, which is null
 * before the first success.
 */
package com.lormerex.homeprise.app.Cart;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lormerex.homeprise.Manager.Setting;
import com.lormerex.homeprise.Model.Cart;
import com.lormerex.homeprise.Model.CartItem;
import com.lormerex.homeprise.Model.CartRoom;
import com.lormerex.homeprise.Model.Order;
import com.lormerex.homeprise.Model.ProductItem;
import com.lormerex.homeprise.Model.User;
import com.lormerex.homeprise.Service.ServiceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CartHelper {

    /**
     * Created eagerly, so getInstance never returns null and every caller shares the cached cart.
     */
    private static final CartHelper ourInstance = new CartHelper();
    /**
     * 0 means no cart id is known yet; getUserCart checks for 0 to decide whether to read the id
     * from the stored profile.
     */
    private int userCartId = 0;
    private Cart userCart;


    private CartHelper() {
    }

    public static CartHelper getInstance() {
        return ourInstance;
    }

    /**
     * Loads the cart named in the stored profile, or creates one when the profile has none; it
     * returns the instance at once, before any response, so chained calls must not expect userCart
     * to be set yet.
     */
    public CartHelper init(final CartInitListener cartInitListener) {
        User userProfile = Setting.getInstance().getUser();
        if (userProfile != null) {
            if (userProfile.getUserCart() != null) {
                this.userCartId = userProfile.getUserCart().getId();
                ServiceManager.getInstance().getCartById(this.userCartId, new ServiceManager.OnServiceResponse<Cart>() {
                    @Override
                    public void onServiceResponse(final Cart cart) {
                        userCartId = cart.getId();
                        userCart = cart;
                        cartInitListener.onSuccess(cart);
                    }

                    @Override
                    public void onServiceError(Exception e) {
                        cartInitListener.onError(e);
                    }
                });
            } else {
                // The new cart is not in the locally saved profile yet, so the profile is fetched
                // again and saved before success is reported; a failure of that fetch reaches
                // onError even though the cart was created.
                ServiceManager.getInstance().createUserCart(userProfile.getUserId(), "", new ServiceManager.OnServiceResponse<Cart>() {
                    @Override
                    public void onServiceResponse(final Cart cart) {
                        userCartId = cart.getId();
                        userCart = cart;
                        ServiceManager.getInstance().getUserProfile(Setting.getInstance().getUser().getUserId(), new ServiceManager.OnServiceResponse<User>() {
                            @Override
                            public void onServiceResponse(User user) {
                                Setting.getInstance().saveUser(user);
                                cartInitListener.onSuccess(cart);
                            }

                            @Override
                            public void onServiceError(Exception e) {
                                cartInitListener.onError(e);
                            }
                        });

                    }

                    @Override
                    public void onServiceError(Exception e) {
                        cartInitListener.onError(e);
                    }
                });
            }

        } else {
            // Reported synchronously inside init rather than through a service callback.
            cartInitListener.onError(new Exception("User Profile not found."));
        }


        return ourInstance;
    }

    /**
     * Uses the cached id, filling it from the stored profile only while it is still 0, and fails
     * at once with an exception when neither source has one.
     */
    public void getUserCart(final CartEventListener listener) {
        if (this.userCartId == 0) {
            User userProfile = Setting.getInstance().getUser();
            if (userProfile != null) {
                if (userProfile.getUserCart() != null) {
                    this.userCartId = userProfile.getUserCart().getId();
                }
            }
        }
        if (this.userCartId != 0) {
            ServiceManager.getInstance().getCartById(this.userCartId, new ServiceManager.OnServiceResponse<Cart>() {
                @Override
                public void onServiceResponse(Cart cart) {
                    userCartId = cart.getId();
                    userCart = cart;
                    listener.onSuccess(cart);
                }

                @Override
                public void onServiceError(Exception e) {
                    listener.onError(e);
                }
            });
        } else {
            listener.onError(new Exception("User Cart not found."));
        }


    }

    /**
     * amount must be at least 1; the cached id is sent as is, so without a prior init or
     * getUserCart it goes out as 0.
     */
    public void addProductToCart(int productId, @IntRange(from = 1) int amount, @NonNull final CartEventListener listener) {
        ServiceManager.getInstance().addProductToCart(productId, getUserCartId(), amount, new ServiceManager.OnServiceResponse<Cart>() {
            @Override
            public void onServiceResponse(Cart cart) {
                userCartId = cart.getId();
                userCart = cart;
                listener.onSuccess(cart);
            }

            @Override
            public void onServiceError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Same flow as addProductToCart but through setProductToCart, whose amount annotation also
     * allows 0.
     */
    public void setProductAmount(int productId, @IntRange(from = 0) int amount, @NonNull final CartEventListener listener) {
        ServiceManager.getInstance().setProductToCart(productId, getUserCartId(), amount, new ServiceManager.OnServiceResponse<Cart>() {

            @Override
            public void onServiceResponse(Cart cart) {
                userCartId = cart.getId();
                userCart = cart;
                listener.onSuccess(cart);
            }

            @Override
            public void onServiceError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Takes the room and the product within it; the returned Cart replaces the cached one like
     * every other call here.
     */
    public void removeRoomProduct(int roomId, int productId, @NonNull final CartEventListener listener) {
        ServiceManager.getInstance().cartRemoveRoomProduct(getUserCartId(), roomId, productId, new ServiceManager.OnServiceResponse<Cart>() {

            @Override
            public void onServiceResponse(Cart cart) {
                userCartId = cart.getId();
                userCart = cart;
                listener.onSuccess(cart);
            }

            @Override
            public void onServiceError(Exception e) {
                listener.onError(e);
            }
        });
    }


    public void addRoomToCart(int roomId, @IntRange(from = 1) int amount, @NonNull final CartEventListener listener) {
        ServiceManager.getInstance().addRoomToCart(roomId, getUserCartId(), amount, new ServiceManager.OnServiceResponse<Cart>() {
            @Override
            public void onServiceResponse(Cart cart) {
                userCartId = cart.getId();
                userCart = cart;
                listener.onSuccess(cart);
            }

            @Override
            public void onServiceError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Room counterpart of setProductAmount; amount may be 0 here too.
     */
    public void setRoomAmount(int roomId, @IntRange(from = 0) int amount, @NonNull final CartEventListener listener) {
        ServiceManager.getInstance().setRoomToCart(roomId, getUserCartId(), amount, new ServiceManager.OnServiceResponse<Cart>() {

            @Override
            public void onServiceResponse(Cart cart) {
                userCartId = cart.getId();
                userCart = cart;
                listener.onSuccess(cart);
            }

            @Override
            public void onServiceError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Uses the cartId argument, not the cached id, and fetches that cart again after the order is
     * placed so the cached copy matches the server; the order is passed on only after that fetch,
     * and a failed fetch goes to onError even though the order exists.
     */
    public void createOrder(final int cartId, String remark, final CartToOrderListener listener) {
        ServiceManager.getInstance().createOrder(cartId, remark, new ServiceManager.OnServiceResponse<Order>() {
            @Override
            public void onServiceResponse(final Order order) {
                // Reload the cart after the order was placed
                ServiceManager.getInstance().getCartById(cartId, new ServiceManager.OnServiceResponse<Cart>() {
                    @Override
                    public void onServiceResponse(Cart cart) {
                        userCartId = cart.getId();
                        userCart = cart;
                        listener.onSuccess(order);
                    }

                    @Override
                    public void onServiceError(Exception e) {
                        listener.onError(e);
                    }
                });

            }

            @Override
            public void onServiceError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * Reads the userCartId field directly instead of calling getUserCartId; both give the same
     * value.
     */
    public void setCartRemark(String remark, @NonNull final CartEventListener listener) {
        ServiceManager.getInstance().setCartRemark(userCartId, remark, new ServiceManager.OnServiceResponse<Cart>() {

            @Override
            public void onServiceResponse(Cart cart) {
                userCartId = cart.getId();
                userCart = cart;
                listener.onSuccess(cart);
            }

            @Override
            public void onServiceError(Exception e) {
                listener.onError(e);
            }
        });
    }

    /**
     * TextUtils.isEmpty is also true for null, so a null code removes the coupon as well.
     */
    public void addOrRemoveCoupon(String coupon, @NonNull final CartEventListener listener) {
        // An empty coupon code removes the current coupon
        if (TextUtils.isEmpty(coupon)) {
            ServiceManager.getInstance().cartRemoveCoupon(userCartId, new ServiceManager.OnServiceResponse<Cart>() {
                @Override
                public void onServiceResponse(Cart cart) {
                    userCartId = cart.getId();
                    userCart = cart;
                    listener.onSuccess(cart);
                }

                @Override
                public void onServiceError(Exception e) {
                    listener.onError(e);
                }
            });
        } else {
            ServiceManager.getInstance().cartAddCoupon(userCartId, coupon, new ServiceManager.OnServiceResponse<Cart>() {
                @Override
                public void onServiceResponse(Cart cart) {
                    userCartId = cart.getId();
                    userCart = cart;
                    listener.onSuccess(cart);

                }

                @Override
                public void onServiceError(Exception e) {
                    listener.onError(e);
                }
            });
        }
    }

    public int getUserCartId() {
        return this.userCartId;
    }

    public Cart getUserCart() {
        return this.userCart;
    }

    /**
     * Sum of every room amount plus every product amount, e.g. rooms with amounts 2 and 1 and one
     * item with amount 3 give 6; 0 when no cart is cached.
     */
    public int getUserCartItemCount() {
        int counter = getUserCartRoomCount() + getUserCartProductCount();
        return getUserCart() == null ? 0 : counter;
    }

    /**
     * Adds each CartRoom's amount instead of counting rooms; a null or empty room list gives 0.
     */
    public int getUserCartRoomCount() {
        int counter = 0;
        if (getUserCart() != null) {
            if (getUserCart().getRooms() != null && getUserCart().getRooms().size() > 0) {
                for (CartRoom cartRoom : getUserCart().getRooms()) {
                    counter += cartRoom.getAmount();
                }
            }
        }
        return getUserCart() == null ? 0 : counter;
    }

    /**
     * Same rule for cart items: quantities are summed, so two items with amounts 1 and 4 count as
     * 5.
     */
    public int getUserCartProductCount() {
        int counter = 0;
        if (getUserCart() != null) {
            if (getUserCart().getItems() != null && getUserCart().getItems().size() > 0) {
                for (CartItem item : getUserCart().getItems()) {
                    counter += item.getAmount();
                }
            }
        }
        return getUserCart() == null ? 0 : counter;
    }

    /**
     * Sorts the given list in place by product name with String.compareTo, which is
     * case-sensitive, so "Sofa" comes before "chair"; a null product or name throws
     * NullPointerException.
     */
    public void sortRoomItem(List<ProductItem> itemList) {
        Collections.sort(itemList, new Comparator<ProductItem>() {
            @Override
            public int compare(ProductItem lhs, ProductItem rhs) {
                return lhs.getProduct().getName().compareTo(rhs.getProduct().getName());
            }
        });
    }

    /**
     * Receives the Cart stored after a successful call, or the exception from the service or from
     * a missing cart id.
     */
    public interface CartEventListener {
        void onSuccess(Cart data);

        void onError(Exception e);
    }

    /**
     * Same shape as CartEventListener but used only by init, whose errors also include a missing
     * profile.
     */
    public interface CartInitListener {
        void onSuccess(Cart data);

        void onError(Exception e);
    }

    /**
     * Used only by createOrder; success carries the Order, not the Cart.
     */
    public interface CartToOrderListener {
        void onSuccess(Order data);

        void onError(Exception e);
    }
}
