/*
 * Holds the Polish user-facing texts as compile-time String constants: button captions, dialog
 * titles, progress, warning and error messages, grouped by editor folds. Names ending in _FMT are
 * String.format patterns whose %s, %d and %.3f slots the caller fills in order; the rest are shown
 * as they stand. Because these are static final String literals, the compiler copies their values
 * into the classes that use them, so changing one needs those classes rebuilt too. The private
 * constructor stops instantiation, so the texts are used as Messages.NAME.
 */
package pl.lanranor.edziennik.datamodel;

public final class Messages {
    //<editor-fold desc="common captions">
    public static final String CAPTION_SHOW_REG = "Pokaż regulamin";
    public static final String CAPTION_CANCEL_DOWNLOAD = "Przerwij";
    public static final String CAPTION_CLOSE_AND_CONTINUE_IN_BACKGROUND = "Zamknij i kontynuuj w tle";
    public static final String CAPTION_OK = "OK";
    public static final String CAPTION_CANCEL = "Anuluj";
    public static final String CAPTION_YES = "Tak";
    public static final String CAPTION_NO = "Nie";
    public static final String CAPTION_SAVE = "Zapisz";
    //</editor-fold>
    //<editor-fold desc="common messages">
    public static final String MSG_MODULE_LOCKED = "Moduł wyłączony";
    /**
     * Short labels with a matching longer explanation in the info block below, for example
     * MSG_STUDENT_NOT_IN_CLASS and INFOMSG_STUDENT_NOT_IN_CLASS.
     */
    public static final String MSG_ACCOUNT_DISABLED = "Dane niedostępne";
    public static final String MSG_STUDENT_NOT_IN_CLASS = "Nie przypisano klasy";
    public static final String MSG_TIMETABLE_NOT_PUBLISHED = "Plan lekcji nie został opublikowany";
    //</editor-fold>
    //<editor-fold desc="common info messages">
    public static final String INFOMSG_STUDENT_NOT_IN_CLASS = "Dane są niedostępne, ponieważ konto nie zostało jeszcze przypisane do żadnej klasy.";
    public static final String INFOMSG_ACCOUNT_NOT_ACTIVE = "Dane niedostępne w ramach dostępu podstawowego. Czytaj więcej na www.dziennik.librus.pl.";
    //</editor-fold>
    //<editor-fold desc="message headers">
    public static final String TITLE_CORRECT_DATA = "Popraw dane";
    public static final String TITLE_ERROR = "Błąd";
    public static final String TITLE_PASSWORD_CHANGE = "Zmiana hasła";
    public static final String TITLE_INFO = "Informacja";
    public static final String TITLE_GRADE_DETAILS = "Szczegóły oceny";
    public static final String TITLE_WAIT = "Proszę czekać";
    public static final String TITLE_CONFIRM = "Potwierdź";
    public static final String TITLE_WARNING = "Ostrzeżenie";
    public static final String TITLE_INPUT = "Wprowadź";
    //</editor-fold>
    //<editor-fold desc="messages">
    public static final String MSG_SYNCHRONIZATION_STARTED = "Rozpoczęto synchronizację...";
    public static final String MSG_SYNCHRONIZATION_COMPLETED = "Synchronizacja zakończona";
    public static final String MSG_DATA_DOWNLOADING_STARTED = "Rozpoczęto pobieranie danych";
    public static final String MSG_DATA_DOWNLOAD_CANCELLED = "Pobieranie danych zostało przerwane";
    public static final String MSG_DATA_DOWNLOADING_PROGRESS = "Trwa pobieranie danych...";
    /**
     * One %s, the list of changed or removed items, placed after two newlines so it starts on its
     * own paragraph.
     */
    public static final String MSG_DOWNLOAD_CHANGES_INFO_FMT = "Od poprzedniego pobierania danych następujące informacje zostały zmienione lub usunięte:\n\n%s";
    public static final String MSG_DATA_DOWNLOADED = "Dane zostały pobrane";
    public static final String MSG_NEW_DATA_DOWNLOADED = "Nowe dane zostały pobrane z serwera";
    public static final String MSG_DATA_DOWNLOADING_IS_ALREADY_IN_PROGRESS = "Pobieranie danych jest już w toku";
    //</editor-fold>
    //<editor-fold desc="warning messages">
    public static final String WRNMSG_DATA_UPDATE_DELAYED_DUE_TO_DOWNLOADING = "Trwa pobieranie, dlatego zmiana danych może nastąpić z opóźnieniem.";
    //</editor-fold>
    //<editor-fold desc="error messages">
    public static final String ERRMSG_NO_NETWORK = "Brak aktywnego połączenia sieciowego. Sprawdź czy masz prawidłowo skonfigurowany dostęp do Internetu.";
    /**
     * Two %s slots in order: the account name, then the reason, which follows a blank line.
     */
    public static final String ERRMSG_CANNOT_ADD_ACCOUNT_FMT = "Nie można dodać konta '%s' z następującego powodu:\n\n%s";
    public static final String ERRMSG_SERVER_NOT_FOUND = "Nie można połączyć się z serwerem. Sprawdź czy masz prawidłowo skonfigurowany dostęp do Internetu.";
    /**
     * %d needs an integer such as 503, giving "kod '503'."; passing a String throws
     * IllegalFormatConversionException.
     */
    public static final String ERRMSG_CANNOT_GET_DATA_FMT = "Nie można pobrać danych. Serwer zwrócił kod '%d'.";
    public static final String ERRMSG_CANNOT_GET_DATA_WITH_DESC_FMT = "Nie można pobrać danych. Serwer zwrócił komunikat '%s'.";
    /**
     * Two %s slots: the server message first, then the error identifier.
     */
    public static final String ERRMSG_CANNOT_GET_DATA_WITH_DESC_AND_ERRID_FMT = "Nie można pobrać danych. Serwer zwrócił komunikat '%s'. Identyfikator błędu: '%s'.";
    public static final String ERRMSG_WRONG_SYSTEM_DATE_AND_TIME = "Data i czas ustawione w urządzeniu różnią się od daty i czasu na serwerze.\nWejdź do ustawień systemowych i wprowadź poprawną datę oraz czas.";
    /**
     * One %s for the system exception message, quoted at the end of the sentence.
     */
    public static final String ERRMSG_CANNOT_GET_DATA_WITH_INNER_ERRMSG_FMT = "Nie można pobrać danych. Połączenie sieciowe może być czasowo niedostępne albo nie zostało prawidłowo skonfigurowane. System operacyjny zwrócił komunikat: '%s'.";
    public static final String ERRMSG_GCM_DISABLED = "Przesyłanie powiadomień z serwera jest nieaktywne.";
    public static final String ERRMSG_CANNOT_CONNECT_WITH_SERVER = "Nie można nawiązać połączenia z serwerem.";
    /**
     * User first, then the problem text after a blank line.
     */
    public static final String ERRMSG_DOWNLOAD_DATA_ERROR_FMT = "Podczas pobierania danych dla Użytkownika %s wystąpił następujący problem:\n\n%s";
    public static final String ERRMSG_SYNCHRONIZATION_FAILED_FMT = "Synchronizacja nie powiodła się.\n%s";
    /**
     * One %s for the login of the rejected account.
     */
    public static final String ERRMSG_INVALID_ACCESS_GROUP_FMT = "Konto o loginie '%s' nie może być używane w aplikacji mobilnej – prawdopodobnie nie jest to konto Rodzica/Ucznia";
    //</editor-fold>
    //<editor-fold desc="api error & info messages">
    public static final String ERRMSG_CANNOT_REGISTER_DEVICE = "Nie udało się zarejestrować urządzenia.";
    /**
     * The error code is a %s slot, so numeric and text codes both format.
     */
    public static final String ERRMSG_CANNOT_REGISTER_DEVICE_WITH_CODE_FMT = "Nie udało się zarejestrować urządzenia. Kod błędu: %s.";
    public static final String ERRMSG_CANNOT_LOGIN = "Nie można połączyć się z serwerem.";
    public static final String ERRMSG_INVALID_GRANT = "Nieprawidłowa nazwa Użytkownika lub hasło.";
    public static final String ERRMSG_WRONG_OLD_PASSWORD = "Hasło nie zostało zmienione, ponieważ 'aktualne hasło' jest nieprawidłowe";
    public static final String ERRMSG_CANNOT_LOGIN_WITH_DESC_FMT = "Nie można połączyć się z serwerem. Wystąpił błąd: '%s'.";
    /**
     * Argument order is error identifier then description, the reverse of
     * ERRMSG_CANNOT_GET_DATA_WITH_DESC_AND_ERRID_FMT.
     */
    public static final String ERRMSG_CANNOT_LOGIN_WITH_ERRID_AND_DESC_FMT = "Nie można połączyć się z serwerem. Identyfikator błędu: '%s'. Opis: '%s'.";
    public static final String ERRMSG_UNAUTHORIZED = "Aplikacja nie posiada uprawnień do pobierania danych z serwera e-Dziennik i Librus Synergia - dokonaj aktualizacji do najnowszej wersji.";
    public static final String ERRMSG_PASSWORD_CHANGE_REQUIRED = "Wymagana jest zmiana hasła.";
    public static final String ERRMSG_CANNOT_LOGIN_WITH_ERRID_FMT = "Nie można połączyć się z serwerem. Identyfikator błędu: '%s'.";
    public static final String ERRMSG_PASSWORD_CHANGE_ERROR = "Hasło nie zostało zmienione. Nowe hasło musi mieć minimum 8 znaków, zawierać cyfry, oraz małe i duże litery.";
    public static final String ERRMSG_LIBRUS_REG_ACCEPT_NEEDED = "Do pobieranie danych z serwera jest wymagana akceptacja regulaminu.";
    /**
     * Same text as ERRMSG_LIBRUS_CAPTCHA_NEEDED below, so both cases show an identical message.
     */
    public static final String ERRMSG_LIBRUS_CAPTCHA_INVALID = "Konto jest zablokowane z powodu zbyt wielu nieudanych prób logowania. Można je odblokować pod adresem www.dziennik.librus.pl.";
    public static final String ERRMSG_USER_ID_ALREADY_EXISTS = "Użytkownik o takim identyfikatorze został już dodany";
    public static final String ERRMSG_LIBRUS_CAPTCHA_NEEDED = "Konto jest zablokowane z powodu zbyt wielu nieudanych prób logowania. Można je odblokować pod adresem www.dziennik.librus.pl.";
    public static final String ERRMSG_NOT_AUTHORIZED = "Brak autoryzacji.";
    //</editor-fold>
    //<editor-fold desc="messages">
    public static final String MSG_DATA_RELOADED_FMT = "Wszystkie dane zostały pobrane z serwera. Całkowity czas pobierania: %.3fs, operacje bazodanowe: %.3fs, operacje sieciowe: %.3fs, pozostałe: %.3fs.";
    public static final String MSG_NEW_DATA_LOADED_FMT = "Nowe dane zostały pobrane z serwera. Całkowity czas pobierania: %.3fs, operacje bazodanowe: %.3fs, operacje sieciowe: %.3fs, pozostałe: %.3fs.";
    /**
     * One %s for the user whose login or password was rejected.
     */
    public static final String MSG_CORRECT_CREDENTIALS_FMT = "Nieprawidłowy login lub hasło dla Użytkownika %s.\nWprowadź poprawne dane.";
    public static final String MSG_DOWNLOAD_TIMES_FMT = "Całkowity czas pobierania: %.3fs, operacje bazodanowe: %.3fs, operacje sieciowe: %.3fs, pozostałe: %.3fs.";
    /**
     * The first captcha prompt; MSG_INPUT_CAPTCHA_REPEAT_FMT below is the follow-up after a failed
     * unlock, and both take the account name.
     */
    public static final String MSG_INPUT_CAPTCHA_FMT = "Konto %s jest zablokowane z powodu zbyt wielu nieudanych prób logowania.\nAby je odblokować wprowadź poprawne hasło i kod z obrazka.";
    public static final String MSG_INPUT_CAPTCHA_REPEAT_FMT = "Nie udało się odblokować konta %s.\nWprowadź poprawne hasło i kod z obrazka.";
    /**
     * The password rules in this text match ERRMSG_PASSWORD_CHANGE_ERROR, so a change to those
     * rules means editing both texts.
     */
    public static final String MSG_PASSWORD_CHANGE_REQUIRED_FMT = "Wymagana jest zmiana hasła dla Użytkownika %s.\nNowe hasło musi mieć minimum 8 znaków, zawierać cyfry oraz małe i duże litery.";
    public static final String MSG_PASSWORD_CHANGE_REQUIRED_REPEAT_FMT = "Nie udało się zmienić hasła dla Użytkownika %s.\nNowe hasło musi mieć minimum 8 znaków, zawierać cyfry oraz małe i duże litery.";
    public static final String MSG_LIBRUS_REG_ACCEPT_NEEDED_FMT = "Do pobieranie danych z serwera dla Użytkownika %s wymagana jest akceptacja regulaminu.\nCzy akceptujesz go?";
    /**
     * A plain address, not a format pattern, although it sits among the _FMT messages.
     */
    public static final String DEF_LINK_APP_REG = "http://dziennik.librus.pl/regulamin";
    //</editor-fold>

    private Messages() { }
}
