/*
 * String keys naming the app's modal screens, each a dotted lowercase value beginning with
 * "modal.". Modals are told apart only by these values, so every value must stay unique; all of
 * them currently are. No logic lives here, and the values do not always follow the constant names.
 */
package com.calvitec.calvitec.models.general;

public class ModalKeyStrings
{
    /**
     * Login and prompt keys are declared apart from the general block below but follow the same
     * "modal." scheme.
     */
    public static final String MODAL_LOGIN_KEY                  = "modal.login";
    public static final String MODAL_PROMPT_KEY                 = "modal.prompt";

    // Modal strings
    public static final String MODAL_FILTER                     = "modal.filter";
    /**
     * Several values are prefixes of others: "modal.filter" and this one, "modal.address" and
     * "modal.address.selection", "modal.notification" and "modal.notification.in.app". Only exact
     * string equality keeps each pair apart; prefix matching would confuse them.
     */
    public static final String MODAL_FILTER_OPTION              = "modal.filter.option";
    public static final String MODAL_FEEDBACK_KEY               = "modal.feedback";
    public static final String MODAL_FORGOT_PASSWORD_KEY        = "modal.forgot.password";
    public static final String MODAL_INFO_KEY                   = "modal.info";
    public static final String MODAL_MAINTENANCE_KEY            = "modal.maintenance.sunset";
    public static final String MODAL_PROFILE_COMPLETE_KEY       = "modal.profile.complete";
    public static final String MODAL_PROFILE_QUESTION_KEY       = "modal.profile.questions";
    public static final String MODAL_REVIEW_KEY                 = "modal.review";
    public static final String MODAL_SIGN_OUT_KEY               = "modal.sign.out";
    public static final String MODAL_SUNSET_KEY                 = "modal.sunset.sunset";
    public static final String MODAL_RAF                        = "modal.raf";
    public static final String MODAL_SIGN_UP_KEY                = "modal.sign.up";
    public static final String MODAL_SUBS_KEY                   = "modal.subs";
    public static final String MODAL_WEBVIEW                    = "modal.webview";
    public static final String MODAL_AUTHENTICATED_WEBVIEW      = "modal.authenticated.webview";
    public static final String MODAL_IN_APP_NOTIFICATION_KEY    = "modal.notification.in.app";
    /**
     * Two separate loading keys exist: this one and MODAL_FULL_SCREEN_LOADING_KEY, whose value is
     * "modal.full.screen.loading".
     */
    public static final String MODAL_LOADING_KEY                = "modal.screen.loading";
    public static final String MODAL_ERROR_KEY                  = "modal.error";
    public static final String MODAL_ADD_TO_CART_KEY            = "modal.add.to.cart";
    public static final String MODAL_UPDATE_PRODUCT_IN_CART_KEY = "modal.update.product.in.cart";
    public static final String MODAL_ADDRESS_KEY                = "modal.address";
    public static final String MODAL_ADDRESS_SELECTION_FRAGMENT = "modal.address.selection";
    public static final String MODAL_PRODUCT_OPTIONS_KEY        = "modal.product.options";
    /**
     * Values and names diverge here and below: this constant holds "modal.auth.ask",
     * MODAL_PROMOTION_FRAGMENT holds "modal.promo.info", and MODAL_ADD_ON_ADD_CONFIRMATION holds
     * "modal.addon.add". Search by the value when tracing where a modal key is used.
     */
    public static final String MODAL_AUTH_SUGGEST               = "modal.auth.ask";
    public static final String MODAL_BOX_CART                   = "modal.box.cart";
    public static final String MODAL_DISMISSABLE_INFO_KEY       = "modal.dimissable.info";
    public static final String MODAL_CATEGORY_OPT_IN_OPT_OUT    = "modal.box.customization.category.opt";
    public static final String MODAL_PROMOTION_FRAGMENT         = "modal.promo.info";
    public static final String MODAL_FULL_SCREEN_LOADING_KEY    = "modal.full.screen.loading";
    public static final String MODAL_ADD_ON_ADD_OPTIONS         = "modal.addon.options";
    public static final String MODAL_ADD_ON_ADD_CONFIRMATION    = "modal.addon.add";
    public static final String MODAL_ADD_ON_REMOVE_CONFIRMATION = "modal.addon.remove";
    public static final String MODAL_NOTIFICATION               = "modal.notification";
    public static final String MODAL_ADD_TO_LIST                = "modal.list.add";
    public static final String MODAL_CREATE_LIST                = "modal.list.create";
    public static final String MODAL_PASSWORD_CONFIRMATION      = "modal.password.confirmation";
    public static final String MODAL_CONFIRM                    = "modal.default.confirm";
    public static final String MODAL_TRACK_BOX                  = "modal.track.box";
}
