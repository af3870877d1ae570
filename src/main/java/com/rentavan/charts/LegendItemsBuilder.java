/*
 * Builds legend entries for a chart, each a padded text label plus a drawn symbol. A pie chart
 * gets one entry per slice of its first series; any other chart gets one entry per series shown in
 * the legend. A title that is null or empty falls back to a numbered default such as "Series 2".
 * Both result lists are unmodifiable.
 */
package com.rentavan.charts;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates all required {@link LegendItem} for supplied chart.
 *
 */
class LegendItemsBuilder
{
   private final ChartView chart;
   private final float density;

   LegendItemsBuilder(ShinobiChart chart)
   {
      // Only a ChartView supplies the resources, context and series used below, so any other chart
      // type is rejected here at construction.
      if (chart instanceof ChartView)
      {
         this.chart = (ChartView) chart;
      }
      else
      {
         throw new IllegalStateException("Unable to retrieve LegendItems from Chart");
      }

      // Density is read once, so padding and symbol sizes of items built by this instance don't
      // follow later density changes.
      this.density = this.chart.getResources().getDisplayMetrics().density;
   }

   List<LegendItem> getLegendItems(LegendStyle style)
   {
      if (chart.isPieChart())
      {
         return getPieLegendItems(style);
      }
      return getSeriesLegendItems(style);
   }

   private List<LegendItem> getPieLegendItems(LegendStyle style)
   {
      final List<LegendItem> legendItems = new ArrayList<LegendItem>();
      if (chart.getSeries().size() > 0)
      {
         // Only the first series is read for a pie chart. Nothing is added if it is hidden from
         // the legend or is not a PieDonutSeries.
         final Series series = chart.getSeries().get(0);
         if (series.isShownInLegend())
         {
            if(series instanceof PieDonutSeries)
            {
               final PieDonutSeries pie = (PieDonutSeries) series;
               final int count = pie.plotData.dataPoints.length;
               for (int j = 0; j < count; j++)
               {
                  final TextView legendLabel = createLegendLabel(pie.getSliceTitle(j), sliceLabel(j));
                  final Drawable legendSymbol = pie.createSliceSymbol(j, density);
                  final LegendSymbol symbol =
                          new LegendSymbol(chart.getContext(), legendSymbol);

                  // The slice index ties the entry to one slice; series entries pass -1 instead.
                  legendItems.add(new LegendItem(legendLabel,
                          symbol, pie, j));
               }
            }

         }
      }

      return Collections.unmodifiableList(legendItems);
   }

   private List<LegendItem> getSeriesLegendItems(LegendStyle style)
   {
      final List<LegendItem> legendItems = new ArrayList<LegendItem>();
      final List<? extends Series> seriesCollection = chart.getSeries();
      for (int i = 0; i < seriesCollection.size(); i++)
      {
         final Series series = seriesCollection.get(i);
         if (series.isShownInLegend())
         {
            final TextView legendLabel = createLegendLabel(series.getTitle(), seriesLabel(i));
            final Drawable legendSymbol = series.createLegendSymbol(density);
            final LegendSymbol symbol =
                    new LegendSymbol(chart.getContext(), legendSymbol);

            final LegendItem legendItem = new LegendItem(legendLabel,
                    symbol, series, -1);
            legendItems.add(legendItem);
         }
      }

      return Collections.unmodifiableList(legendItems);
   }

   @SuppressLint("DefaultLocale")
   private String seriesLabel(int index)
   {
      // Indices are zero-based, so index 1 yields "Series 2".
      return String.format("%s %d", "Series", index + 1);
   }

   @SuppressLint("DefaultLocale")
   private String sliceLabel(int index)
   {
      return String.format("%s %d", "Slice", index + 1);
   }

   private TextView createLegendLabel(String title, String defaultTitle)
   {
      TextView legendLabel = new TextView(chart.getContext());
      legendLabel.setText(chooseLabel(title, defaultTitle));

      // 5 dp scaled by density; at density 2 this is (int)(10 + 0.51) = 10 pixels on each side.
      final int paddingAmount = ViewLayoutUtil.scaleToPixels(density, 5);
      legendLabel.setPadding(paddingAmount,
                             paddingAmount,
                             paddingAmount,
                             paddingAmount);

      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
      legendLabel.setLayoutParams(params);

      return legendLabel;
   }

   private String chooseLabel(String primary, String secondary)
   {
      return Axis.isNullOrEmpty(primary) ? secondary : primary;
   }
}
