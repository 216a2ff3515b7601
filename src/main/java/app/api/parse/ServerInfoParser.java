package app.api.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Catalog;
import app.model.Label;

public class ServerInfoParser extends BaseResponseParser
{
    @Override
    public Object parse(JSONObject json)
    {
        Catalog response=new Catalog();

        JSONObject serverJson=json.optJSONObject("server");
        if (serverJson!=null)
        {
            int version = serverJson.optInt("version");
            String verifyUrl = serverJson.optString("verify_url");
            String appUrl = serverJson.optString("app_url");
            response.setTitle(appUrl);
            JSONArray timesZones = serverJson.optJSONArray("timezone");
            List<String> timezoneList = new ArrayList<>(timesZones.length());
            for (int i = 0; i < timesZones.length(); i++) {
                timezoneList.add(timesZones.optString(i, ""));
            }

            JSONArray languages = serverJson.optJSONArray("language");
            ArrayList<String> languageList = new ArrayList<>(languages.length());
            for (int i = 0; i < languages.length(); i++) {
                languageList.add(languages.optString(i, ""));
            }

            response.setExtras(languageList);

            JSONArray countries = serverJson.optJSONArray("country");
            ArrayList<Label> countryList = new ArrayList<>(countries.length());
            for (int i = 0; i < countries.length(); i++) {
                Label country=new Label();
                JSONObject countryJson = countries.optJSONObject(i);

                country.setTitle(countryJson.optString("name"));
                country.setSubtitle(countryJson.optString("name2"));
                country.setIcon(countryJson.optString("locale"));

                String telephonePrefix=countryJson.optString("telephone");
                String ISO=countryJson.optString("iso");

                country.setTooltip(ISO);

                String timezone = countryJson.optString("timezone");

                countryList.add(country);
            }

            response.setItems(countryList);
        }

        return response;
    }
}
